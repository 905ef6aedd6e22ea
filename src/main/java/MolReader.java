/*
 * Chooses the reader by content: MOL2 when the text holds "@<TRIPOS>", else molfile or SDF when it
 * holds "V2000", else PDB. Each reader fills Monomer objects with atoms and bonds, taking atom and
 * bond fields from fixed columns or whitespace-split words. The result is a list of the Monomer
 * objects built, in file order.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads ligands with no external program: PDB (one monomer a residue), MDL molfile or SDF (V2000)
 * and Tripos MOL2.
 */
class MolReader {
    static List<Monomer> read(File file) {
	String text = new CharArray(file).toString();
	List<Monomer> res = new ArrayList<Monomer>();
	if (text.contains("@<TRIPOS>"))
	    res.add(readMol2(text.split("\r?\n")));
	else if (text.contains("V2000")) {
	    // SDF records end with "$$$$"; pieces without "V2000", such as trailing text after the
	    // last record, are skipped.
	    for (String mol : text.split("\\$\\$\\$\\$\r?\n?"))
		if (mol.contains("V2000"))
		    res.add(readMol(mol.split("\r?\n")));
	} else
	    readPdb(text.split("\r?\n"), res);
	return res;
    }

    private static double number(String line, int from, int to) {
	return Double.parseDouble(line.substring(from, to).trim());
    }

    /**
     * Names of one to eight word characters are kept trimmed, others become "UNL", e.g. "benzene"
     * stays and "my mol" gives "UNL".
     */
    private static Monomer named(String name) {
	return new Monomer(name.trim().matches("\\w{1,8}") ? name.trim() : "UNL");
    }

    private static Monomer readMol(String[] l) {
	Monomer m = named(l[0]);
	// The fourth line is the counts line: atom count in columns 0-3, bond count in 3-6; the atom
	// block starts at l[4].
	int na = (int) number(l[3], 0, 3), nb = (int) number(l[3], 3, 6);
	for (int i = 0; i < na; i ++) {
	    String s = l[4 + i], type = s.substring(31, 34).trim();
	    // Ids are element plus 1-based line position, so an oxygen on the second atom line becomes
	    // "O2".
	    Atom a = new Atom(type + (i + 1), type, number(s, 0, 10), number(s, 10, 20), number(s, 20, 30), m.residue);
	    int c = (int) number(s, 36, 39);
	    // Molfile charge codes map as 4 minus the code, e.g. code 3 gives +1 and code 5 gives -1;
	    // 0 means no charge.
	    a.charge = (c == 0 ? 0 : 4 - c);
	    m.atoms.add(a);
	}
	for (int i = 0; i < nb; i ++) {
	    String s = l[4 + na + i];
	    // Bond lines give 1-based atom indices; the order field is kept as read, so 4 stays
	    // aromatic.
	    m.bonds.add(new Bond(m.atoms.get((int) number(s, 0, 3) - 1), m.atoms.get((int) number(s, 3, 6) - 1),
				 (int) number(s, 6, 9)));
	}
	return m;
    }

    private static Monomer readMol2(String[] l) {
	Monomer m = null;
	String section = "";
	for (String line : l) {
	    String[] w = line.trim().split("\\s+");
	    if (line.startsWith("@<TRIPOS>"))
		section = line.substring(9).trim();
	    else if (section.equals("MOLECULE") && m == null)
		m = named(line);
	    else if (section.equals("ATOM") && w.length > 5) {
		// A SYBYL type such as "C.ar" gives the element "C".
		String type = w[5].split("\\.")[0];
		m.atoms.add(new Atom(w[1], type, Double.parseDouble(w[2]), Double.parseDouble(w[3]),
				     Double.parseDouble(w[4]), m.residue));
	    } else if (section.equals("BOND") && w.length > 3)
		m.bonds.add(new Bond(m.atoms.get(Integer.parseInt(w[1]) - 1), m.atoms.get(Integer.parseInt(w[2]) - 1),
				     w[3].equals("ar") ? 4 : w[3].matches("[123]") ? Integer.parseInt(w[3]) : 1));
	}
	return m;
    }

    /**
     * One monomer a residue; bonds from CONECT lines, else by distance within each residue.
     */
    private static void readPdb(String[] l, List<Monomer> res) {
	Map<String, Monomer> residues = new LinkedHashMap<String, Monomer>();
	Map<Integer, Atom> serials = new HashMap<Integer, Atom>();
	Molecule conect = new Molecule();
	for (String line : l) {
	    if (line.matches("(ATOM  |HETATM).{48}.*")) {
		// Columns 17-27 hold residue name, chain, number and insertion code, so equal names in
		// different chains become separate monomers.
		Monomer m = residues.get(line.substring(17, 27));
		if (m == null)
		    residues.put(line.substring(17, 27), m = new Monomer(line.substring(17, 20).trim()));
		String id = line.substring(12, 16).trim();
		// The element comes from columns 76-78 when present, else from the first character after
		// leading digits of the atom name, e.g. "1HB2" gives "H".
		String type = (line.length() >= 78 ? line.substring(76, 78).trim() : "");
		if (type.isEmpty())
		    type = id.replaceAll("^\\d*(.).*", "$1");
		// E.g. "CL" becomes "Cl".
		type = type.charAt(0) + type.substring(1).toLowerCase();
		Atom a = new Atom(id, type, number(line, 30, 38), number(line, 38, 46), number(line, 46, 54), m.residue);
		m.atoms.add(a);
		serials.put((int) number(line, 6, 11), a);
	    } else if (line.startsWith("CONECT"))
		for (int k = 11; k + 5 <= line.trim().length(); k += 5)
		    conect.bonds.add(new Bond(serials.get((int) number(line, 6, 11)), serials.get((int) number(line, k, k + 5)), 1));
	}
	for (Monomer m : residues.values()) {
	    for (int i = 0; i < m.atoms.size(); i ++)
		for (int j = 0; j < i; j ++) {
		    Atom a = m.atoms.get(i), b = m.atoms.get(j);
		    // With no CONECT lines, pairs closer than 1.3 Å (involving H) or 2.0 Å bond; otherwise
		    // only listed pairs. Pairs in different residues are never bonded.
		    if (conect.bonds.isEmpty() ? a.distance(b) < (a.type.equals("H") || b.type.equals("H") ? 1.3 : 2.0)
			: conect.getBond(a, b) != null)
			m.bonds.add(new Bond(a, b, 1));
		}
	    res.add(m);
	}
    }
}
