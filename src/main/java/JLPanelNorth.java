/*
 * Builds the toolbar above the drawing area. Its buttons send fixed action commands to the JLigand
 * passed in, which also receives the display checkboxes' item events. Pressing Enter in the text
 * field sets "LIGAND_ID " plus the typed text on a button that never goes on the toolbar, then
 * clicks it, so the id reaches the listener as an ordinary action. Env.useAcedrg chooses between
 * showing the valency and bond buttons or the aromatic checkbox, and initCheckBoxes then switches
 * on the aromatic and charge displays in that mode.
 */
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;

class JLPanelNorth extends JPanel {
    JLabel loadFromLibraryLabel;
    JTextField loadFromLibrary;
    /**
     * These buttons are static, so each new JLPanelNorth replaces the ones held by any earlier
     * instance.
     */
    private static JButton newLigand, searchLibrary, checkChemistry,
	    correctBonds, undo, redo;
    JToolBar toolBar;
    private ActionListener listener;
    private ItemListener itemListener;
    JButton loadFromLibraryButton;
    JCheckBox atomIdCheckbox, hydrogenCheckbox, chargeCheckbox,
	    aromaticCheckbox;

    /**
     * ligand serves as both listener and item listener, so JLigand must implement ActionListener
     * and ItemListener.
     */
    JLPanelNorth(JLigand ligand) {
	toolBar = new JToolBar("Toolbar", JToolBar.HORIZONTAL);
	listener = ligand;
	itemListener = ligand;
	toolBar.setFloatable(false);
	setLayout(new FlowLayout(FlowLayout.LEFT));
	add(toolBar);
	toolBar.add(Box.createHorizontalStrut(5));

	newLigand = new JButton("New Ligand ...");
	toolBar.add(newLigand);
	newLigand.addActionListener(listener);
	newLigand.setActionCommand("LIGAND_NEW");

	toolBar.add(Box.createHorizontalStrut(5));
	loadFromLibraryLabel = new JLabel("Load Ligand: ");
	toolBar.add(loadFromLibraryLabel);

	// Hidden button used to forward the typed ligand id to the listener
	loadFromLibraryButton = new JButton("Load Ligand");
	loadFromLibraryButton.addActionListener(listener);

	loadFromLibrary = new JTextField(5);
	loadFromLibrary.setToolTipText("enter library ligand id");
	loadFromLibrary.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
		    // For a JTextField the action command is its text, so typing ABC and pressing Enter
		    // makes the command "LIGAND_ID ABC".
		    loadFromLibraryButton.setActionCommand("LIGAND_ID " + event.getActionCommand());
		    loadFromLibraryButton.doClick();
		}
	    });
	toolBar.add(loadFromLibrary);

	toolBar.add(Box.createHorizontalStrut(5));
	searchLibrary = new JButton("Search Library ...");
	searchLibrary.addActionListener(listener);
	searchLibrary.setActionCommand("LIGAND_SEARCH");
	toolBar.add(searchLibrary);

	toolBar.add(Box.createHorizontalStrut(2));
	checkChemistry = new JButton("Check Valencies");
	checkChemistry.addActionListener(listener);
	checkChemistry.setActionCommand("CHECK_CHEM");
	toolBar.add(checkChemistry);

	toolBar.add(Box.createHorizontalStrut(2));
	correctBonds = new JButton("Correct Bonds");
	correctBonds.addActionListener(listener);
	correctBonds.setActionCommand("CHECK_BONDS");
	toolBar.add(correctBonds);

	toolBar.add(Box.createHorizontalStrut(2));

	undo = new JButton("Undo");
	undo.addActionListener(listener);
	undo.setActionCommand("UNDO");
	toolBar.add(undo);

	toolBar.add(Box.createHorizontalStrut(2));
	redo = new JButton("Redo");
	redo.addActionListener(listener);
	redo.setActionCommand("REDO");
	toolBar.add(redo);

	toolBar.add(Box.createHorizontalStrut(5));

	atomIdCheckbox = new JCheckBox("Atom Ids");
	atomIdCheckbox.addItemListener(itemListener);
	// The checkboxes report through item events; the command set here names each box for the
	// shared item listener.
	atomIdCheckbox.setActionCommand("SHOW_IDS");
	toolBar.add(atomIdCheckbox);

	// The charge checkbox is labelled "Formal Charges" in acedrg mode and "Charges" otherwise,
	// while sending the same command.
	chargeCheckbox = new JCheckBox(Env.useAcedrg ? "Formal Charges" : "Charges");
	chargeCheckbox.addItemListener(itemListener);
	chargeCheckbox.setActionCommand("SHOW_CHARGES");
	toolBar.add(chargeCheckbox);

	aromaticCheckbox = new JCheckBox("Aromatic Bonds");
	aromaticCheckbox.addItemListener(itemListener);
	aromaticCheckbox.setActionCommand("SHOW_AROMATIC");
	toolBar.add(aromaticCheckbox);

	hydrogenCheckbox = new JCheckBox("Hydrogens");
	hydrogenCheckbox.addItemListener(itemListener);
	hydrogenCheckbox.setActionCommand("SHOW_HYDROGENS");
	toolBar.add(hydrogenCheckbox);

	// The hidden-lines box exists only when Env.vbButtons is set, and it writes its state straight
	// into Env.vbGraphics.
	if (Env.vbButtons) {
	    toolBar.add(Box.createHorizontalStrut(15));
	    JCheckBox hiddenLinesCheckbox = new JCheckBox("Hidden lines");
	    toolBar.add(hiddenLinesCheckbox);
	    hiddenLinesCheckbox.addItemListener(new ItemListener() {
		    // skip the redraw on the initial programmatic click
		    boolean start = true;
		    // Env.vbGraphics follows every change, but the default option button is clicked only
		    // from the second event onward, since start is cleared by the first event of any
		    // origin.
		    public void itemStateChanged(ItemEvent event) {
			AbstractButton cb = (AbstractButton) event.getItem();
			Env.vbGraphics = cb.isSelected();

			if (!start)
			    JLigand.defaultOptionButton.doClick();

			start = false;
		    }
		});

	    // One doClick turns the unselected box on, so its display matches Env.vbGraphics being
	    // true at start-up.
	    if (Env.vbGraphics)
		hiddenLinesCheckbox.doClick();
	}	

	// Acedrg mode hides the valency and bond buttons; every other mode hides the aromatic checkbox
	// instead.
	if (Env.useAcedrg) {
	    checkChemistry.setVisible(false);
	    correctBonds.setVisible(false);
	} else {
	    aromaticCheckbox.setVisible(false);
	}
    }

    /**
     * Each doClick toggles a box and fires the item listener, so calling this a second time in
     * acedrg mode would switch both displays back off.
     */
    void initCheckBoxes() {
	if (Env.useAcedrg) {
	    aromaticCheckbox.doClick();
	    chargeCheckbox.doClick();
	}
    }
}
