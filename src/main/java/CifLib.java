/*
 * Reads and writes monomer restraint dictionaries as CIF text. The file constructor scans each
 * loop_ section, splits its values into rows keyed by tag name, and hands each row to read, which
 * builds monomers with their atoms and bonds. Other loops of comp_ blocks are kept as raw text in
 * the monomer's loops map. toBuffer rebuilds atom and bond loops from the objects and appends the
 * kept text, so edits to atoms and bonds reach the output.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A restraint dictionary: a data_comp_list block, then a data_comp_<id> block for each monomer.
 * Also writes the link file of a link molecule.
 */
class CifLib {
    /**
     * One value: a single-quoted or double-quoted string with its spaces kept, or a run of
     * non-blank characters.
     */
    private static final Pattern token = Pattern.compile("'[^']*'|\"[^\"]*\"|\\S+");
    List<Monomer> monomers = new ArrayList<Monomer>();

    CifLib() {
    }

    CifLib(File file) {
	String[] lines = new CharArray(file).toString().split("\r?\n");
	String block = "";
	for (int i = 0; i < lines.length; i ++) {
	    if (lines[i].startsWith("data_"))
		block = lines[i].trim().substring(5);
	    if (!lines[i].trim().equals("loop_"))
		continue;
	    int start = i;
	    List<String> tags = new ArrayList<String>();
	    while (++ i < lines.length && lines[i].trim().startsWith("_"))
		tags.add(lines[i].trim());
	    List<String> values = new ArrayList<String>();
	    // Values run until the next loop_, data_ or tag line; whole-line # comments are dropped
	    // and matching outer quotes stripped.
	    for (; i < lines.length && !lines[i].trim().matches("(loop_|data_|_).*"); i ++)
		for (Matcher m = token.matcher(lines[i].replaceAll("^\\s*#.*", "")); m.find(); )
		    values.add(m.group().replaceAll("^(['\"])(.*)\\1$", "$2"));
	    String category = tags.get(0).split("\\.")[0];
	    String text = String.join(Env.bsn, Arrays.asList(lines).subList(start, i)) + Env.bsn;
	    // Steps back so that the outer loop's increment lands on the line that ended this loop,
	    // which may start the next one.
	    i --;
	    // Each row takes tags.size() values, and leftovers that cannot fill a row are dropped, so
	    // 3 tags and 7 values give two rows.
	    for (int j = 0; j + tags.size() <= values.size(); j += tags.size()) {
		Map<String, String> row = new HashMap<String, String>();
		for (int k = 0; k < tags.size(); k ++)
		    row.put(tags.get(k).substring(category.length() + 1), values.get(j + k));
		read(category, row);
	    }
	    // Atom, bond and _chem_comp loops are not kept here because toBuffer rebuilds them.
	    if (block.startsWith("comp_") && !category.matches("_chem_comp(_atom|_bond)?"))
		getMonomer(block.substring(5)).loops.put(category, text);
	}
    }

    private void read(String category, Map<String, String> row) {
	if (category.equals("_chem_comp")) {
	    Monomer m = getMonomer(row.get("id"));
	    m.key3 = m.residue.name = row.get("three_letter_code");
	    m.name = row.get("name");
	} else if (category.equals("_chem_comp_atom")) {
	    Monomer m = getMonomer(row.get("comp_id"));
	    Atom a = new Atom(row.get("atom_id"), row.get("type_symbol"), number(row.get("x")),
			      number(row.get("y")), number(row.get("z")), m.residue);
	    // A charge such as 1.0 becomes 1; an absent or '?' charge gives 0.
	    a.charge = (int) number(row.get("charge"));
	    m.atoms.add(a);
	} else if (category.equals("_chem_comp_bond")) {
	    Monomer m = getMonomer(row.get("comp_id"));
	    // The padding lets substring(0, 4) work on short types. The match's index divided by 4,
	    // plus 1, gives the order: doub gives 4/4+1 = 2 and arom gives 4. An unknown type gives
	    // -1/4+1 = 1.
	    String type = row.get("type").toLowerCase() + "    ";
	    m.bonds.add(new Bond(m.getAtom(row.get("atom_id_1")), m.getAtom(row.get("atom_id_2")),
				 "singdoubtriparom".indexOf(type.substring(0, 4)) / 4 + 1));
	}
    }

    private static double number(String s) {
	try {
	    return Double.parseDouble(s);
	} catch (Exception e) {
	    return 0; // absent, '.' or '?'
	}
    }

    /**
     * The monomer of that id, added when it is not there yet.
     */
    Monomer getMonomer(String id) {
	for (Monomer m : monomers)
	    if (m.key8.equals(id))
		return m;
	add(new Monomer(id));
	return getMonomer(id);
    }

    Monomer getMonomer() {
	return monomers.get(0);
    }

    void add(Monomer mon) {
	monomers.add(mon);
    }

    static String header(String category, String tags) {
	// Puts one category.tag line per space-separated tag, so "a b" gives _x.a and _x.b for
	// category _x.
	return "loop_" + Env.bsn + category + "." + tags.replace(" ", Env.bsn + category + ".") + Env.bsn;
    }

    static String bondRow(Bond b) {
	// The order picks the type name, so an order outside 1 to 4 throws; the distance comes from
	// the current coordinates, with a fixed esd of 0.020.
	return String.format(" %s %.3f 0.020", new String[] {"single", "double", "triple", "aromatic"}[b.order - 1], b.a1.distance(b.a2)) + Env.bsn;
    }

    /**
     * The text of one loop of the monomer's dictionary.
     */
    static String loop(Monomer m, String category) {
	// Atom and bond loops are rebuilt from the objects, with the element also written as
	// type_energy; any other category is the kept text, or empty.
	StringBuilder s = new StringBuilder();
	if (category.equals("_chem_comp_atom")) {
	    s.append(header(category, "comp_id atom_id type_symbol type_energy charge x y z"));
	    for (Atom a : m.atoms)
		s.append(String.format("%s %s %s %s %d %.3f %.3f %.3f", m.key8, a.id, a.type,
				       a.type, a.charge, a.x, a.y, a.z)).append(Env.bsn);
	} else if (category.equals("_chem_comp_bond")) {
	    s.append(header(category, "comp_id atom_id_1 atom_id_2 type value_dist value_dist_esd"));
	    for (Bond b : m.bonds)
		s.append(m.key8 + " " + b.a1.id + " " + b.a2.id + bondRow(b));
	} else if (m.loops.containsKey(category))
	    s.append(m.loops.get(category));
	return s.toString();
    }

    CharArray toBuffer() {
	StringBuilder s = new StringBuilder("data_comp_list" + Env.bsn + header("_chem_comp",
		"id three_letter_code name group number_atoms_all number_atoms_nh desc_level"));
	for (Monomer m : monomers) {
	    int nh = 0;
	    for (Atom a : m.atoms)
		nh += a.type.equals("H") ? 0 : 1;
	    s.append(String.format("%s %s '%s' non-polymer %d %d .", m.key8, m.key3, m.name, m.atoms.size(), nh)).append(Env.bsn);
	}
	for (Monomer m : monomers) {
	    s.append("data_comp_" + m.key8 + Env.bsn + loop(m, "_chem_comp_atom") + loop(m, "_chem_comp_bond"));
	    for (String text : m.loops.values())
		s.append(text);
	}
	return new CharArray(s.toString());
    }

    /**
     * The link file of a link: one _chem_link_bond row for each bond between two residues,
     * which are numbered by their order in the link.
     */
    static String linkText(Molecule link) {
	// Residues are numbered 1, 2, and so on, in the order their first atom appears in the link.
	List<Residue> res = new ArrayList<Residue>();
	for (Atom a : link.atoms)
	    if (!res.contains(a.residue))
		res.add(a.residue);
	String id = link.key8;
	StringBuilder s = new StringBuilder("data_link_list" + Env.bsn + header("_chem_link",
		"id comp_id_1 mod_id_1 group_comp_1 comp_id_2 mod_id_2 group_comp_2 name"));
	// One link row names the first and the last residue; a link with no atoms makes get(0) throw.
	s.append(id + " " + res.get(0).name + " . . " + res.get(res.size() - 1).name + " . . " + id + Env.bsn);
	s.append("data_link_" + id + Env.bsn + header("_chem_link_bond",
		"link_id atom_1_comp_id atom_id_1 atom_2_comp_id atom_id_2 type value_dist value_dist_esd"));
	for (Bond b : link.bonds)
	    if (b.a1.residue != b.a2.residue)
		s.append(id + " " + (res.indexOf(b.a1.residue) + 1) + " " + b.a1.id + " "
			 + (res.indexOf(b.a2.residue) + 1) + " " + b.a2.id + bondRow(b));
	return s.toString();
    }
}
