/*
 * Routes every menu, toolbar and keypad command through actionPerformed, which splits the command
 * into a word and an optional ligand key and acts on the current tab. Checkbox events add or
 * remove display flags in JLGPanel.shown. Each change to a tab's ligands calls the panel's push
 * first, so it can be undone. Exceptions from any command become warning dialogs, and the current
 * panel is repainted afterwards. add gives each incoming monomer a key unique in the tab and
 * refits the view.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.swing.AbstractButton;

/**
 * The one listener of the menus, the toolbar and the keypad: each command asks what it needs,
 * then acts on the current tab's ligands. A failure is shown as a warning.
 */
class JLigand implements ActionListener, ItemListener {
    // the keypad's Rotate and Draw options
    static AbstractButton defaultOptionButton, drawButton;
    /**
     * views and categories run in parallel: ANGLES, at index 2, shows _chem_comp_angle.
     */
    private static final List<String> views = Arrays.asList("ATOMS", "BONDS", "ANGLES", "TORSIONS", "CHIRALITIES", "PLANES");
    private static final String[] categories = {"_chem_comp_atom", "_chem_comp_bond", "_chem_comp_angle",
						"_chem_comp_tor", "_chem_comp_chir", "_chem_comp_plane_atom"};
    JLPanelCentre centre;

    public void itemStateChanged(ItemEvent event) {
	AbstractButton box = (AbstractButton) event.getItem();
	if (box.isSelected())
	    JLGPanel.shown.add(box.getActionCommand());
	else
	    JLGPanel.shown.remove(box.getActionCommand());
	JLMain.currentPanel.repaint();
    }

    public void actionPerformed(ActionEvent event) {
	// Splits into at most two parts: VIEW_LINK link1 gives c = VIEW_LINK and arg = link1, and arg
	// is empty when there is no space.
	String[] command = event.getActionCommand().split(" ", 2);
	String c = command[0], arg = (command.length > 1 ? command[1] : "");
	JLGPanel panel = JLMain.currentPanel;
	try {
	    File f;
	    if (views.contains(c))
		DialogWindows.showText(c + " " + arg, CifLib.loop(monomer(arg), categories[views.indexOf(c)]));
	    else if (c.startsWith("FILE_") && c.endsWith("_ASIS")) {
		if ((f = DialogWindows.chooseFile(false)) != null)
		    add(c.equals("FILE_LIB_ASIS") ? new CifLib(f).monomers : MolReader.read(f));
	    } else if (c.startsWith("FILE_")) {
		// Other file loads go through open, with the text after FILE_ as the input type.
		if ((f = DialogWindows.chooseFile(false)) != null)
		    open(new CharArray(f), c.substring(5), null);
	    } else if (c.startsWith("HELP_")) {
		// The help text is the classpath resource named by the lower-cased command; the \A
		// delimiter reads it as one token.
		DialogWindows.showText("Help", new Scanner(getClass().getResourceAsStream("/" + c.toLowerCase() + ".txt"),
							   "UTF-8").useDelimiter("\\A").next());
	    } else if (c.matches("(SAVE|APPEND)_(COOT_)?LINK")) {
		// The Coot variants write to the file given with -coot without asking.
		f = (c.contains("COOT") ? Env.cootLinks : DialogWindows.chooseFile(true));
		if (f != null)
		    saveLink(panel.find(arg), f, c.startsWith("APPEND"));
		if (f != null && c.contains("COOT"))
		    System.out.println(f.getPath()); // the line Coot reads
	    } else if (c.matches("(SAVE|APPEND)_COMP")) {
		if ((f = DialogWindows.chooseFile(true)) != null)
		    saveComp(monomer(arg), f, c.startsWith("APPEND"));
	    } else if (c.matches("LIBMOL|REGENERATE|REGULARISE"))
		replace(panel.find(arg), new Libcheck().regularise(monomer(arg), !c.equals("REGENERATE"), c.equals("LIBMOL")));
	    else
		switch (c) {
		case "ABOUT":
		    String v = Libcheck.getVersionString();
		    DialogWindows.showText("About", "JLigand " + Versions.version + Env.bsn
					   + (v == null ? "No restraint program answered" : v.trim()));
		    break;
		case "QUIT":
		    if (DialogWindows.confirm("Quit JLigand?"))
			System.exit(0);
		    break;
		case "ENTER_SMILE":
		    // The smile is asked for only when the id was not cancelled; a cancel at either step
		    // does nothing.
		    String id = DialogWindows.ask("Ligand id"), smile = (id == null ? null : DialogWindows.ask("Smile string"));
		    if (smile != null && (id.trim().isEmpty() || smile.trim().isEmpty()))
			throw new IllegalArgumentException("Both the id and the smile string are needed");
		    if (smile != null)
			open(new CharArray(smile.trim()), "SMILE", id.trim());
		    break;
		case "SAVE_PDB":
		    if ((f = DialogWindows.chooseFile(true)) != null)
			new PdbWriter().write(monomer(arg), f, false);
		    break;
		case "TAB_NEW":
		    centre.addTab();
		    break;
		case "TAB_DELETE":
		    centre.deleteTab();
		    break;
		case "TAB_CLEAR":
		    if (DialogWindows.confirm("Remove all ligands of this tab?")) {
			panel.push();
			panel.gLib.clear();
		    }
		    break;
		case "DELETE":
		    if (DialogWindows.confirm("Delete " + arg + "?")) {
			panel.push();
			panel.gLib.remove(panel.find(arg));
		    }
		    break;
		case "FIND_COMP":
		    List<String> ids = new Libcheck().getMatches(panel.find(arg));
		    DialogWindows.showText("Find " + arg, ids.isEmpty() ? "no match" : String.join(Env.bsn, ids));
		    break;
		case "PERIODIC_TABLE":
		    String element = DialogWindows.periodicTable();
		    if (element != null)
			JLGPanel.element = element;
		    break;
		case "VIEW_LINK":
		    DialogWindows.showText(arg, CifLib.linkText(panel.find(arg)));
		    break;
		case "VIEW_FILE":
		    if ((f = DialogWindows.chooseFile(false)) != null)
			DialogWindows.showText(f.getName(), new CharArray(f).toString());
		    break;
		case "LIGAND_NEW":
		    String name = DialogWindows.ask("New ligand id");
		    if (name != null)
			newLigand(name.trim());
		    break;
		case "LIGAND_ID":
		    loadEntry(arg.trim());
		    break;
		case "LIGAND_SEARCH":
		    String word = DialogWindows.ask("Search the library for");
		    // null means the search was cancelled, and an empty list means nothing matched. Each
		    // pick is a key and a value, and its first word is the id to load.
		    List<String> found = (word == null ? null : search(word.trim()));
		    if (found != null && found.isEmpty())
			throw new IllegalArgumentException("No library entry holds " + word);
		    Object pick = (found == null ? null : DialogWindows.choose("Load ligand", found.toArray()));
		    if (pick != null)
			loadEntry(pick.toString().split(" ")[0]);
		    break;
		case "CHECK_CHEM":
		    DialogWindows.showText("Check Valencies", checkChemistry());
		    break;
		case "CHECK_BONDS":
		    DialogWindows.showText("Correct Bonds", correctBonds() + " bond(s) changed");
		    break;
		case "UNDO":
		case "REDO":
		    panel.undo(c.equals("UNDO"));
		    break;
		default: // the keypad: ROTATE, DRAW, ERASE
		    JLGPanel.mode = c;
		}
	} catch (Exception e) {
	    // An exception with no message is reported as the command name followed by failed.
	    DialogWindows.showWarningDialog(e.getMessage() != null ? e.getMessage() : c + " failed");
	}
	// Repaints after every command, including failed ones.
	if (JLMain.currentPanel != null)
	    JLMain.currentPanel.repaint();
    }

    /**
     * The ligand as a monomer; a link is written as one monomer.
     */
    Monomer monomer(String key8) {
	Molecule m = JLMain.currentPanel.find(key8);
	return (m instanceof Monomer ? (Monomer) m : new Monomer(m));
    }

    /**
     * Adds the monomers to the current tab, each with an id of its own there.
     */
    void add(List<Monomer> monomers) {
	JLGPanel panel = JLMain.currentPanel;
	// Throws before push, so an empty load leaves no undo step.
	if (monomers.isEmpty())
	    throw new IllegalArgumentException("No ligand found");
	panel.push();
	for (Monomer m : monomers) {
	    // A taken key becomes key3 plus the first free number: if ABC is taken, it tries ABC1,
	    // then ABC2, and so on.
	    for (int n = 1; panel.find(m.key8) != null; n ++)
		m.key8 = m.key3 + n;
	    panel.gLib.add(m);
	    // The last monomer added ends up current.
	    panel.current = m;
	}
	// Refits so the view takes in the new atoms.
	panel.fit();
    }

    void open(CharArray input, String type, String id) {
	// The input goes to Libcheck with its type and id, and the dictionary it returns is read into
	// monomers.
	add(new CifLib(new Libcheck().runLibcheckOnly(input, type, id, true, Env.useAcedrg)).monomers);
    }

    void replace(Molecule old, Monomer result) {
	JLGPanel panel = JLMain.currentPanel;
	panel.push();
	// The result takes the old ligand's place in the list.
	panel.gLib.set(panel.gLib.indexOf(old), result);
	panel.current = result;
    }

    void saveComp(Monomer m, File f, boolean append) {
	// Appending rereads the file's monomers and rewrites the whole file with m after them.
	CifLib lib = (append ? new CifLib(f) : new CifLib());
	lib.add(m);
	lib.toBuffer().writeTo(f);
    }

    void saveLink(Molecule link, File f, boolean append) throws IOException {
	// FileWriter's append flag adds the link text after what the file already holds.
	try (Writer w = new FileWriter(f, append)) {
	    w.write(CifLib.linkText(link));
	}
    }

    void newLigand(String id) {
	if (id.isEmpty() || JLMain.currentPanel.find(id) != null)
	    throw new IllegalArgumentException(id.isEmpty() ? "Enter an id" : id + " is already in this tab");
	add(Arrays.asList(new Monomer(id)));
	// The programmatic click fires DRAW through this listener, switching the keypad to Draw.
	drawButton.doClick();
    }

    void loadEntry(String id) {
	if (id.isEmpty())
	    throw new IllegalArgumentException("Enter a library ligand id");
	add(new CifLib(new Libcheck().getEntry(id, true)).monomers);
    }

    List<String> search(String word) {
	List<String> found = new ArrayList<String>();
	// A case-insensitive substring match on each key and value joined by a space, in the map's
	// iteration order.
	for (Map.Entry<String, String> e : StdLib.shortHeaderMap.entrySet())
	    if ((e.getKey() + " " + e.getValue()).toUpperCase().contains(word.toUpperCase()))
		found.add(e.getKey() + " " + e.getValue());
	return found;
    }

    String checkChemistry() {
	String wrong = "";
	// A positive lack means missing bonds, and a negative one means too many.
	for (Molecule m : JLMain.currentPanel.gLib)
	    for (Atom a : m.atoms)
		if (m.lack(a) != 0)
		    wrong += m.key8 + " " + a.id + (m.lack(a) > 0 ? " lacks bonds" : " has too many bonds") + Env.bsn;
	return (wrong.isEmpty() ? "All valencies are right" : wrong);
    }

    /**
     * Raises the order of each bond whose two atoms both lack valence; returns how many rose.
     */
    int correctBonds() {
	JLGPanel panel = JLMain.currentPanel;
	panel.push();
	// Pushes even when nothing changes. Passes repeat until one raises nothing, so a bond can rise
	// again in a later pass while both its atoms still lack valence.
	int n = 0, before;
	do {
	    before = n;
	    // Only orders 1 and 2 rise, so aromatic bonds stay 4.
	    for (Molecule m : panel.gLib)
		for (Bond b : m.bonds)
		    if (b.order < 3 && m.lack(b.a1) > 0 && m.lack(b.a2) > 0) {
			b.order ++;
			n ++;
		    }
	} while (n > before);
	return n;
    }
}
