/*
 * Builds a fixed vertical toolbar of toggle buttons in one ButtonGroup, so one mouse option is
 * selected at a time; each button sends its command to the JLigand listener.
 */
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Keypad beside the tabs: the mouse options Rotate (the default option), Draw and Erase.
 */
class JLPanelWest extends JPanel {
    private JToolBar toolBar;
    private ButtonGroup group = new ButtonGroup();
    private JLigand listener;

    JLPanelWest(JLigand ligand) {
	listener = ligand;
	toolBar = new JToolBar("Keypad", JToolBar.VERTICAL);
	toolBar.setFloatable(false);
	add(toolBar);

	// The Rotate and Draw buttons go into JLigand statics, so newLigand can click Draw.
	JLigand.defaultOptionButton = addButton("Rotate", "ROTATE");
	JLigand.drawButton = addButton("Draw", "DRAW");
	addButton("Erase", "ERASE");
    }

    private AbstractButton addButton(String label, String command) {
	JToggleButton button = new JToggleButton(label);
	button.addActionListener(listener);
	button.setActionCommand(command);
	group.add(button);
	toolBar.add(button);
	return button;
    }
}
