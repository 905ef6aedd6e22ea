/*
 * Shows modal option-pane dialogs over the main frame and returns the user's answer where there is
 * one, with null for a cancelled input, choice or file. Warnings print to standard error when
 * there is no display. The file chooser is made once and reused. The periodic table hands its
 * answer back through a static field that its buttons set.
 */
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The dialogs of the program, all owned by the main frame.
 */
class DialogWindows {
    static int panelWidth = 900, panelHeight = 600;
    /**
     * Lists the cells of an 18-column grid row by row; each dot is an empty cell.
     */
    private static final String elements = "H . . . . . . . . . . . . . . . . He Li Be . . . . . . . . . . B C N O F Ne "
	+ "Na Mg . . . . . . . . . . Al Si P S Cl Ar K Ca Sc Ti V Cr Mn Fe Co Ni Cu Zn Ga Ge As Se Br Kr "
	+ "Rb Sr Y Zr Nb Mo Tc Ru Rh Pd Ag Cd In Sn Sb Te I Xe Cs Ba La Hf Ta W Re Os Ir Pt Au Hg Tl Pb Bi Po At Rn";
    /**
     * Kept between calls, so each dialog opens in the folder where the last one was left.
     */
    private static JFileChooser chooser;
    private static String element;

    static void showWarningDialog(String text) {
	if (GraphicsEnvironment.isHeadless())
	    System.err.println(text);
	else
	    JOptionPane.showMessageDialog(JLMain.mainFrame, text, "Warning", JOptionPane.WARNING_MESSAGE);
    }

    static boolean confirm(String text) {
	return JOptionPane.showConfirmDialog(JLMain.mainFrame, text, "JLigand", JOptionPane.YES_NO_OPTION)
	    == JOptionPane.YES_OPTION;
    }

    static String ask(String text) {
	return JOptionPane.showInputDialog(JLMain.mainFrame, text);
    }

    static Object choose(String text, Object[] items) {
	// The first item is preselected, so items must not be empty.
	return JOptionPane.showInputDialog(JLMain.mainFrame, text, "JLigand", JOptionPane.QUESTION_MESSAGE,
					   null, items, items[0]);
    }

    static File chooseFile(boolean save) {
	if (chooser == null)
	    chooser = new JFileChooser(new File("."));
	int answer = (save ? chooser.showSaveDialog(JLMain.mainFrame) : chooser.showOpenDialog(JLMain.mainFrame));
	return (answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null);
    }

    static void showText(String title, String text) {
	// The height is the line count plus one, at most 25 rows; the width is 80 columns.
	JTextArea area = new JTextArea(text, Math.min(25, text.split("\n").length + 1), 80);
	area.setEditable(false);
	area.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
	JOptionPane.showMessageDialog(JLMain.mainFrame, new JScrollPane(area), title, JOptionPane.PLAIN_MESSAGE);
    }

    /**
     * A grid of element buttons; returns the one pressed, or null.
     */
    static String periodicTable() {
	JPanel grid = new JPanel(new GridLayout(0, 18));
	// Reset so that Cancel, or closing the window, returns null.
	element = null;
	for (final String e : elements.split(" ")) {
	    if (e.equals(".")) {
		grid.add(new JLabel());
		continue;
	    }
	    final JButton button = new JButton(e);
	    button.addActionListener(event -> {
		    element = e;
		    // Closing the button's dialog ends showOptionDialog below, which then returns the
		    // chosen element.
		    SwingUtilities.getWindowAncestor(button).dispose();
		});
	    grid.add(button);
	}
	JOptionPane.showOptionDialog(JLMain.mainFrame, grid, "Periodic Table", JOptionPane.DEFAULT_OPTION,
				     JOptionPane.PLAIN_MESSAGE, null, new Object[] {"Cancel"}, null);
	return element;
    }
}
