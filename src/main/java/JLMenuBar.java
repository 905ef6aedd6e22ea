/*
 * Builds the application's menu bar and sends every item to one shared ActionListener, which tells
 * the actions apart only by their action-command strings. The fixed items are made once in the
 * constructor, and flags read there from Env, Libmol and Versions decide which entries appear. The
 * per-ligand submenus start empty. resetMenus rebuilds them whenever the pointer enters the File,
 * Coot, Ligand or View menu, so they follow the ligands of JLMain.currentPanel.gLib at that
 * moment. Each per-ligand command carries the ligand's key8 after a space, for example "SAVE_COMP
 * " followed by the name, so the name travels with the command.
 */
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

class JLMenuBar extends JMenuBar {
    /**
     * Submenus of the bar; the per-ligand ones among them are left empty here and are filled only
     * by resetMenus.
     */
    private JMenu jLigandMenu, tabMenu, fileMenu, openMenu, ligandMenu,
	    openAsIsMenu, libmolMenu, regenerateMenu, regulariseMenu,
	    saveCooMenu, ligandDataMenu, viewLigandDataMenu, saveCompMenu,
	    saveLinkMenu, cootMenu, saveCootLinkMenu, appendCootLinkMenu,
	    appendCompMenu, appendLinkMenu, findMenu, viewLinkDataMenu,
	    deleteMenu, helpMenu;
    /**
     * Fixed items whose action commands are set once in the constructor and never change.
     */
    private JMenuItem aboutItem, quitItem, openLIGCIFItem, openLIBItem,
	    openPDBItem, openSDFItem, openMOLItem, openAsIsLIBItem,
	    openAsIsPDBItem, openAsIsSDFItem, openAsIsMOLItem,
	    enterSmileItem;
    private JMenuItem addTabItem, deleteTabItem, clearTabItem;
    private JMenuItem periodicTableItem, viewFileItem;
    private JMenuItem helpJLigandItem, helpJLigandMouseItem, helpJLigandKeypadItem;
    /**
     * The one receiver for all item events. Per-ligand items made later by resetMenus also use it,
     * so it must be set before any menu is rebuilt.
     */
    private ActionListener listener;

    JLMenuBar(ActionListener ligand) {
	listener = ligand;

	aboutItem = new JMenuItem("About ...");
	aboutItem.addActionListener(listener);
	aboutItem.setActionCommand("ABOUT");

	quitItem = new JMenuItem("Quit ...");
	quitItem.addActionListener(listener);
	quitItem.setActionCommand("QUIT");

	addTabItem = new JMenuItem("New Tab");
	addTabItem.addActionListener(listener);
	addTabItem.setActionCommand("TAB_NEW");

	openLIGCIFItem = new JMenuItem("CIF Ligand File ...");
	openLIGCIFItem.addActionListener(listener);
	openLIGCIFItem.setActionCommand("FILE_LIGCIF");

	openLIBItem = new JMenuItem("CIF Library File ...");
	openLIBItem.addActionListener(listener);
	openLIBItem.setActionCommand("FILE_LIB");

	openPDBItem = new JMenuItem("PDB File ...");
	openPDBItem.addActionListener(listener);
	openPDBItem.setActionCommand("FILE_PDB");

	openSDFItem = new JMenuItem("SDF File ...");
	openSDFItem.addActionListener(listener);
	openSDFItem.setActionCommand("FILE_SDF");

	openMOLItem = new JMenuItem("MOL(2) File ...");
	openMOLItem.addActionListener(listener);
	openMOLItem.setActionCommand("FILE_MOL");

	enterSmileItem = new JMenuItem("Enter Smile String ...");
	enterSmileItem.addActionListener(listener);
	enterSmileItem.setActionCommand("ENTER_SMILE");

	// The As Is items reuse the labels of the Open items and differ only by the _ASIS suffix on
	// their commands.
	openAsIsLIBItem = new JMenuItem("CIF Library File ...");
	openAsIsLIBItem.addActionListener(listener);
	openAsIsLIBItem.setActionCommand("FILE_LIB_ASIS");

	openAsIsPDBItem = new JMenuItem("PDB File ...");
	openAsIsPDBItem.addActionListener(listener);
	openAsIsPDBItem.setActionCommand("FILE_PDB_ASIS");

	openAsIsSDFItem = new JMenuItem("SDF File ...");
	openAsIsSDFItem.addActionListener(listener);
	openAsIsSDFItem.setActionCommand("FILE_SDF_ASIS");

	openAsIsMOLItem = new JMenuItem("MOL(2) File ...");
	openAsIsMOLItem.addActionListener(listener);
	openAsIsMOLItem.setActionCommand("FILE_MOL_ASIS");

	deleteTabItem = new JMenuItem("Delete Current Tab ...");
	deleteTabItem.addActionListener(listener);
	deleteTabItem.setActionCommand("TAB_DELETE");

	clearTabItem = new JMenuItem("Clear Tab ...");
	clearTabItem.addActionListener(listener);
	clearTabItem.setActionCommand("TAB_CLEAR");

	openMenu = new JMenu("Open");
	openMenu.add(openLIGCIFItem);
	openMenu.add(openLIBItem);
	// PDB opening is left out of Open when Env.useAcedrg is set, while the As Is menu always keeps
	// its PDB entry.
	if(!Env.useAcedrg)
	    openMenu.add(openPDBItem);
	// hide_sdf_mol is a local fixed at 0, so the SDF and MOL items are always added; any nonzero
	// value would drop both.
	int hide_sdf_mol = 0;
	if (hide_sdf_mol == 0) {
	    openMenu.add(openSDFItem);
	    openMenu.add(openMOLItem);
	}
	openMenu.add(enterSmileItem);

	openAsIsMenu = new JMenu("Open As Is");
	openAsIsMenu.add(openAsIsLIBItem);
	openAsIsMenu.add(openAsIsPDBItem);
	openAsIsMenu.add(openAsIsSDFItem);
	openAsIsMenu.add(openAsIsMOLItem);

	// These submenus are created empty; resetMenus clears and refills them with one entry per
	// ligand.
	saveCompMenu = new JMenu("Save as Monomer");
	saveLinkMenu = new JMenu("Save as Link");
	appendCompMenu = new JMenu("Append as Monomer");
	appendLinkMenu = new JMenu("Append as Link");
	saveCooMenu = new JMenu("Save Coordinates");
	saveCootLinkMenu = new JMenu("Save as Link and Send to Coot");
	appendCootLinkMenu = new JMenu("Append as Link and Send to Coot");	
	libmolMenu = new JMenu("LibMol");
	regenerateMenu = new JMenu("Regenerate");
	regulariseMenu = new JMenu("Regularise");
	deleteMenu = new JMenu("Delete");
	findMenu = new JMenu("Find in standard library");
	viewLigandDataMenu = new JMenu("View Ligand Data");
	viewLinkDataMenu = new JMenu("View Link File");

	periodicTableItem = new JMenuItem("Periodic Table ...");
	periodicTableItem.addActionListener(listener);
	periodicTableItem.setActionCommand("PERIODIC_TABLE");

	viewFileItem = new JMenuItem("View File ...");
	viewFileItem.addActionListener(listener);
	viewFileItem.setActionCommand("VIEW_FILE");

	helpJLigandItem = new JMenuItem("JLigand Help");
	helpJLigandItem.addActionListener(listener);
	helpJLigandItem.setActionCommand("HELP_JLIGAND");

	helpJLigandMouseItem = new JMenuItem("JLigand Mouse Help");
	helpJLigandMouseItem.addActionListener(listener);
	helpJLigandMouseItem.setActionCommand("HELP_MOUSE");

	helpJLigandKeypadItem = new JMenuItem("JLigand Keypad Help");
	helpJLigandKeypadItem.addActionListener(listener);
	helpJLigandKeypadItem.setActionCommand("HELP_KEYPAD");

	// Coot entries go into the File menu rather than a separate Coot menu
	boolean single_toolbar = true;

	jLigandMenu = new JMenu("JLigand");
	jLigandMenu.add(aboutItem);
	jLigandMenu.add(quitItem);

	// Because single_toolbar is true, the title becomes "File / Coot" exactly when Env.talkToCoot
	// is set, matching the Coot entries added below.
	String file_name = "File";
	if (single_toolbar && Env.talkToCoot)
	    file_name = "File / Coot";
	fileMenu = new JMenu(file_name);

	fileMenu.add(openMenu);
	// The As Is submenu is offered only when Env.asIs is set.
	if (Env.asIs)
	    fileMenu.add(openAsIsMenu);
	fileMenu.addSeparator();

	fileMenu.add(saveCompMenu);
	fileMenu.add(saveLinkMenu);
	if (single_toolbar && Env.talkToCoot)
	    fileMenu.add(saveCootLinkMenu);

	fileMenu.addSeparator();

	fileMenu.add(appendCompMenu);
	fileMenu.add(appendLinkMenu);
	if (single_toolbar && Env.talkToCoot)
	    fileMenu.add(appendCootLinkMenu);

	fileMenu.addSeparator();

	fileMenu.add(saveCooMenu);

	// cootMenu is always created because a mouse listener is attached to it below. With
	// single_toolbar true it gets no entries and is never put on the bar.
	cootMenu = new JMenu("Coot");
	if (!single_toolbar && Env.talkToCoot) {
	    cootMenu.add(saveCootLinkMenu);
	    cootMenu.add(appendCootLinkMenu);
	}

	tabMenu = new JMenu("Tab");
	tabMenu.add(addTabItem);
	tabMenu.add(deleteTabItem);
	tabMenu.add(clearTabItem);

	ligandMenu = new JMenu("Ligand");
	// LibMol appears only when Libmol.isAvailable(), but resetMenus fills libmolMenu either way.
	if (Libmol.isAvailable())
	    ligandMenu.add(libmolMenu);
	ligandMenu.add(regenerateMenu);
	ligandMenu.add(regulariseMenu);
	ligandMenu.add(deleteMenu);
	// The find submenu is shown only when Versions.enableSearch() allows it; resetMenus still
	// fills findMenu every time.
	if (Versions.enableSearch())
	    ligandMenu.add(findMenu);
	ligandMenu.add(periodicTableItem);

	ligandDataMenu = new JMenu("View");
	ligandDataMenu.add(viewLigandDataMenu);
	ligandDataMenu.add(viewLinkDataMenu);
	ligandDataMenu.add(viewFileItem);

	helpMenu = new JMenu("Help");
	helpMenu.add(helpJLigandItem);
	helpMenu.add(helpJLigandMouseItem);
	helpMenu.add(helpJLigandKeypadItem);

	// A 25-pixel strut goes before each top-level menu, the first one included, to space them
	// evenly.
	int space = 25;
	add(Box.createHorizontalStrut(space));
	add(jLigandMenu);

	add(Box.createHorizontalStrut(space));
	add(fileMenu);

	add(Box.createHorizontalStrut(space));
	add(tabMenu);
	add(Box.createHorizontalStrut(space));
	add(ligandMenu);

	add(Box.createHorizontalStrut(space));
	add(ligandDataMenu);

	add(Box.createHorizontalStrut(space));
	add(helpMenu);

	if (!single_toolbar && Env.talkToCoot) {
	    add(Box.createHorizontalStrut(space));
	    add(cootMenu);
	}

	// Rebuild the per-ligand submenus whenever a menu is entered
	fileMenu.addMouseListener(new MouseAdapter() {
		public void mouseEntered(MouseEvent event) {
		    resetMenus();
		}
	    });

	cootMenu.addMouseListener(new MouseAdapter() {
		public void mouseEntered(MouseEvent event) {
		    resetMenus();
		}
	    });

	ligandMenu.addMouseListener(new MouseAdapter() {
		public void mouseEntered(MouseEvent event) {
		    resetMenus();
		}
	    });

	ligandDataMenu.addMouseListener(new MouseAdapter() {
		public void mouseEntered(MouseEvent event) {
		    resetMenus();
		}
	    });
    }

    /**
     * Empties all fourteen per-ligand submenus, then refills them from gLib in list order.
     * Clearing first keeps entries from piling up, since this runs on every mouse entry into a
     * watched menu.
     */
    public void resetMenus() {
	saveCompMenu.removeAll();
	saveLinkMenu.removeAll();
	appendCompMenu.removeAll();
	appendLinkMenu.removeAll();
	saveCootLinkMenu.removeAll();
	appendCootLinkMenu.removeAll();
	saveCooMenu.removeAll();
	libmolMenu.removeAll();
	regenerateMenu.removeAll();
	regulariseMenu.removeAll();
	viewLigandDataMenu.removeAll();
	deleteMenu.removeAll();
	findMenu.removeAll();
	viewLinkDataMenu.removeAll();

	// Reads JLMain.currentPanel, so the menus show the ligands of the selected tab; currentPanel
	// must be non-null when a menu is entered.
	for (Molecule ligand : JLMain.currentPanel.gLib) {
	    String ligandName = ligand.key8;

	    // A molecule with no residue is treated as a link. Its kind comes from the residue of its
	    // first atom, so such a molecule needs at least one atom.
	    if (ligand.getResidue() == null) {
		int cootId = ligand.atoms.get(0).residue.cootId;
		// A positive cootId sends the link only to the Coot save/append submenus, and zero gives
		// the ordinary link entries. A negative value throws and stops the rebuild, leaving the
		// submenus filled only up to the molecules already handled.
		if (cootId > 0) {
		    addCootLinkItem(ligandName);
		} else if (cootId == 0) {
		    addLinkItem(ligandName);
		} else {
		    throw new NullPointerException();
		}
	    } else {
		addCooItem(ligandName);
	    }

	    // Every molecule, link or not, also gets its data, monomer save/append, LibMol,
	    // regenerate, regularise, delete and find entries.
	    addLigandItem(ligandName);
	}
    }

    /**
     * labels and actions pair up by index, so the two arrays must keep the same length and order.
     * Each action ends in a space, so "BONDS " with ligand ABC gives the command "BONDS ABC".
     */
    public void addLigandItem(String ligandName) {
	String[] labels = {"Atoms", "Bonds", "Angles", "Torsions", "Chiralities", "Planes"};
	String[] actions = {"ATOMS ", "BONDS ", "ANGLES ", "TORSIONS ", "CHIRALITIES ", "PLANES "};

	JMenu dataMenu = new JMenu(ligandName);

	for (int i = 0; i < labels.length; i ++) {
	    JMenuItem item = new JMenuItem(labels[i]);
	    item.addActionListener(listener);
	    item.setActionCommand(actions[i] + ligandName);
	    dataMenu.add(item);
	}

	viewLigandDataMenu.add(dataMenu);

	// Labels ending in " ..." mark entries that open a dialog; the LibMol, regenerate and
	// regularise items use the bare name.
	JMenuItem saveItem = new JMenuItem(ligandName + " ...");
	saveItem.addActionListener(listener);
	saveItem.setActionCommand("SAVE_COMP " + ligandName);
	saveCompMenu.add(saveItem);
	JMenuItem appendItem = new JMenuItem(ligandName + " ...");
	appendItem.addActionListener(listener);
	appendItem.setActionCommand("APPEND_COMP " + ligandName);
	appendCompMenu.add(appendItem);

	JMenuItem libmolItem = new JMenuItem(ligandName);
	libmolItem.addActionListener(listener);
	libmolItem.setActionCommand("LIBMOL " + ligandName);
	libmolMenu.add(libmolItem);

	JMenuItem regenerateItem = new JMenuItem(ligandName);
	regenerateItem.addActionListener(listener);
	regenerateItem.setActionCommand("REGENERATE " + ligandName);
	regenerateMenu.add(regenerateItem);

	JMenuItem regulariseItem = new JMenuItem(ligandName);
	regulariseItem.addActionListener(listener);
	regulariseItem.setActionCommand("REGULARISE " + ligandName);
	regulariseMenu.add(regulariseItem);

	JMenuItem deleteItem = new JMenuItem(ligandName + " ...");
	deleteItem.addActionListener(listener);
	deleteItem.setActionCommand("DELETE " + ligandName);
	deleteMenu.add(deleteItem);

	JMenuItem findItem = new JMenuItem(ligandName + " ...");
	findItem.addActionListener(listener);
	findItem.setActionCommand("FIND_COMP " + ligandName);
	findMenu.add(findItem);
    }

    /**
     * Adds a SAVE_PDB entry to Save Coordinates; resetMenus calls it only for molecules that have
     * a residue.
     */
    public void addCooItem(String ligandName) {
	JMenuItem item = new JMenuItem(ligandName + " ...");
	saveCooMenu.add(item);
	item.addActionListener(listener);
	item.setActionCommand("SAVE_PDB " + ligandName);
    }

    /**
     * Used for links whose first-atom residue has cootId 0; adds matching view, save and append
     * entries under the same name.
     */
    public void addLinkItem(String ligandName) {
	JMenuItem viewItem = new JMenuItem(ligandName);
	viewLinkDataMenu.add(viewItem);
	viewItem.addActionListener(listener);
	viewItem.setActionCommand("VIEW_LINK " + ligandName);

	JMenuItem saveItem = new JMenuItem(ligandName + " ...");
	saveItem.addActionListener(listener);
	saveItem.setActionCommand("SAVE_LINK " + ligandName);
	saveLinkMenu.add(saveItem);

	JMenuItem appendItem = new JMenuItem(ligandName + " ...");
	appendItem.addActionListener(listener);
	appendItem.setActionCommand("APPEND_LINK " + ligandName);
	appendLinkMenu.add(appendItem);
    }

    /**
     * Used for links with a positive cootId. Its submenus sit in the File menu only when
     * Env.talkToCoot is set, so otherwise these items are built but cannot be reached.
     */
    public void addCootLinkItem(String ligandName) {
	JMenuItem saveItem = new JMenuItem(ligandName);
	saveItem.addActionListener(listener);
	saveItem.setActionCommand("SAVE_COOT_LINK " + ligandName);
	saveCootLinkMenu.add(saveItem);

	JMenuItem appendItem = new JMenuItem(ligandName);
	appendItem.addActionListener(listener);
	appendItem.setActionCommand("APPEND_COOT_LINK " + ligandName);
	appendCootLinkMenu.add(appendItem);
    }
}
