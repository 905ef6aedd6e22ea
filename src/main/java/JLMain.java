import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The start: options, then the main frame with the menus, the toolbar, the keypad and the tabs.
 */
class JLMain {
    static JFrame mainFrame;
    static JLGPanel currentPanel;

    public static void main(String[] args) {
	Env.init(args);
	// The frame is built on the Swing event thread.
	SwingUtilities.invokeLater(JLMain::start);
    }

    static void start() {
	JLigand ligand = new JLigand();
	mainFrame = new JFrame("JLigand " + Versions.version);
	mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	mainFrame.setJMenuBar(new JLMenuBar(ligand));
	JLPanelNorth north = new JLPanelNorth(ligand);
	mainFrame.add(north, BorderLayout.NORTH);
	mainFrame.add(new JLPanelWest(ligand), BorderLayout.WEST);
	ligand.centre = new JLPanelCentre();
	mainFrame.add(ligand.centre, BorderLayout.CENTER);
	ligand.centre.addTab();
	north.initCheckBoxes();
	if (Env.talkToCoot) {
	    // each residue Coot hands over is a ligand numbered by its order in the file
	    List<Monomer> residues = MolReader.read(Env.cootResidues);
	    for (Monomer m : residues)
		m.residue.cootId = residues.indexOf(m) + 1;
	    // All the residues go into the first tab, made just above.
	    ligand.add(residues);
	}
	mainFrame.pack();
	mainFrame.setVisible(true);
    }
}
