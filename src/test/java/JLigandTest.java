/*
 * JUnit tests that drive JLigand and its panels. Before each test, start resets Env.useAcedrg and
 * the current panel and adds one tab, whose panel the tests then press, release and query.
 */
import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * The jobs, run through the listener and the panels as the program joins them, dialogs aside.
 */
public class JLigandTest {
    JLigand ligand = new JLigand();
    JLGPanel panel;

    @Before
    public void start() {
	Env.useAcedrg = false;
	JLMain.currentPanel = null;
	new JLPanelWest(ligand);
	ligand.centre = new JLPanelCentre();
	ligand.centre.addTab();
	// addTab is relied on to set JLMain.currentPanel.
	panel = JLMain.currentPanel;
	panel.setSize(400, 400);
    }

    @Test
    public void tabsAndHelp() {
	for (int i = 0; i < 25; i ++)
	    ligand.centre.addTab();
	// Twenty-six tabs are requested, yet twenty are expected.
	assertEquals(20, ligand.centre.tabbedPane.getTabCount());
	for (String help : new String[] {"jligand", "mouse", "keypad"})
	    assertNotNull(getClass().getResource("/help_" + help + ".txt"));
	// Needs libcheck to run and report its version.
	assertTrue(Libcheck.getVersionString().contains("libcheck"));
    }

    @Test
    public void openViewSaveRead() throws Exception {
	ligand.open(new CharArray("CO"), "SMILE", "MOH");
	Monomer m = (Monomer) panel.find("MOH");
	// Methanol from SMILES "CO": two heavy atoms plus four hydrogens.
	assertEquals(6, m.atoms.size());
	assertTrue(CifLib.loop(m, "_chem_comp_angle").contains("MOH O1 C1 H1"));
	File f = File.createTempFile("lib", ".cif");
	new PdbWriter().write(m, f, true);
	// Round trip through PDB with CONECT lines keeps five bonds: C-O, three C-H and O-H.
	Monomer p = MolReader.read(f).get(0);
	assertEquals("MOH", p.key3);
	assertEquals(5, p.bonds.size());
	ligand.add(Arrays.asList(p));
	// Adding a second MOH gives it the key "MOH1".
	assertEquals("MOH1", p.key8);
	ligand.saveComp(m, f, false);
	ligand.saveComp(p, f, true);
	CifLib lib = new CifLib(f);
	// Two saveComp calls into one file are expected to leave both monomers there.
	assertEquals(2, lib.monomers.size());
	assertEquals(CifLib.loop(m, "_chem_comp_bond"), CifLib.loop(lib.getMonomer(), "_chem_comp_bond"));
	assertEquals(m.loops, lib.getMonomer().loops);
    }

    @Test
    public void acedrgAndRegularise() {
	Env.useAcedrg = true;
	ligand.open(new CharArray("c1ccccc1"), "SMILE", "BEN");
	Monomer m = (Monomer) panel.find("BEN");
	// The aromatic ring is expected to come back with order 4 bonds.
	assertEquals(4, m.bonds.get(0).order);
	Env.useAcedrg = false;
	Monomer r = new Libcheck().regularise(m, true, false);
	// Six carbons and six hydrogens.
	assertEquals(12, r.atoms.size());
	assertEquals(m.atoms.get(0).id, r.atoms.get(0).id);
	try {
	    // An empty monomer is expected to end in a NullPointerException.
	    new Libcheck().regularise(new Monomer("NEW"), false, false);
	    fail(); // no output from an empty ligand
	} catch (NullPointerException e) {
	}
    }

    @Test
    public void library() {
	ligand.loadEntry("MOH");
	assertEquals(6, panel.find("MOH").atoms.size());
	// "meth" is expected to match the entry as "id name".
	assertEquals(Arrays.asList("MOH METHANOL"), ligand.search("meth"));
	assertEquals(Arrays.asList("MOH"), new Libcheck().getMatches(panel.find("MOH")));
	// Both an empty and an unknown id must throw.
	for (String id : new String[] {"", "XYZ"})
	    try {
		ligand.loadEntry(id);
		fail(id);
	    } catch (RuntimeException e) {
	    }
    }

    @Test
    public void drawLinkUndo() throws Exception {
	ligand.newLigand("B");
	assertEquals("DRAW", JLGPanel.mode);
	click(300, 300);
	ligand.newLigand("A"); // B's atom now in the centre
	click(100, 100);
	panel.press(new Point(100, 100));
	// Dragging from the atom to an empty point draws a new atom and a bond.
	panel.release(new Point(200, 100));
	Molecule a = panel.find("A");
	assertEquals(1, a.bonds.size());
	// Clicking the bond's midpoint is expected to raise its order to 2.
	click(150, 100);
	assertEquals(2, a.bonds.get(0).order);
	panel.press(new Point(200, 200));
	// Dragging from B's atom onto A's atom makes a link, a Molecule whose residue is null.
	panel.release(new Point(100, 100));
	Molecule link = panel.gLib.get(0);
	assertNull(link.getResidue());
	String text = CifLib.linkText(link);
	assertTrue(text.contains("link1 B . . A . . link1\n") && text.contains("link1 1 C1 2 C1 single"));
	assertFalse(text.contains("C2")); // A's own bond
	new JLMenuBar(ligand).resetMenus();
	File f = File.createTempFile("links", ".cif");
	// The -coot arguments name the residue file and the output file for the link text.
	Env.init(new String[] {"-coot", "residues.pdb", f.getPath()});
	ligand.actionPerformed(new ActionEvent(this, 0, "SAVE_COOT_LINK link1"));
	assertEquals(text, new CharArray(f).toString());
	// A cootId of -1 is expected to make resetMenus throw.
	link.atoms.get(0).residue.cootId = -1;
	try {
	    new JLMenuBar(ligand).resetMenus();
	    fail();
	} catch (NullPointerException e) {
	}
	panel.undo(true);
	assertEquals(2, panel.gLib.size());
	panel.undo(false);
	JLGPanel.mode = "ERASE";
	click(100, 100);
	// Erasing at (100,100) is expected to leave the first ligand with two atoms.
	assertEquals(2, panel.gLib.get(0).atoms.size());
    }

    void click(int x, int y) {
	panel.press(new Point(x, y));
	panel.release(new Point(x, y));
    }

    @Test
    public void valencies() {
	ligand.newLigand("E");
	JLGPanel.element = "N";
	click(100, 100);
	panel.press(new Point(100, 100));
	panel.release(new Point(200, 100));
	JLGPanel.element = "C";
	// N with one single bond has two halves, sum 1, nearest valence 3, so it lacks 2.
	assertTrue(ligand.checkChemistry().contains("E N1 lacks"));
	assertEquals(2, ligand.correctBonds());
	// The bond is expected to end up triple.
	assertEquals(3, panel.find("E").bonds.get(0).order);
	assertEquals("All valencies are right", ligand.checkChemistry());
    }
}
