import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A ligand, or a link of several ligands whose atoms keep their own residues.
 */
class Molecule implements Serializable {
    // allowed valences by element
    private static final String VALENCES = " H1 C4 N3 O2 F1 Cl1 Br1 I1 B3 S246 P35 ";
    String key8;
    List<Atom> atoms = new ArrayList<Atom>();
    List<Bond> bonds = new ArrayList<Bond>();
    // null for a link
    Residue residue;

    Residue getResidue() {
	return residue;
    }

    Atom getAtom(String id) {
	for (Atom a : atoms)
	    if (a.id.equals(id))
		return a;
	return null;
    }

    Bond getBond(Atom a, Atom b) {
	for (Bond bond : bonds)
	    if ((bond.a1 == a && bond.a2 == b) || (bond.a1 == b && bond.a2 == a))
		return bond;
	return null;
    }

    /**
     * How many bonds the atom lacks to the nearest valence of its element (plus its charge):
     * 0 when right or unknown, negative when it has too many.
     */
    int lack(Atom a) {
	// The spaces around the type stop C matching Cl. Valence digits are tried in ascending order.
	Matcher m = Pattern.compile(" " + a.type + "(\\d+) ").matcher(VALENCES);
	if (!m.find())
	    return 0;
	int halves = 0; // aromatic bonds count 1.5
	for (Bond b : bonds)
	    if (b.a1 == a || b.a2 == a)
		halves += (b.order == 4 ? 3 : 2 * b.order);
	// Rounds up and removes the charge, e.g. N+ with four single bonds gives 8 halves, so sum is
	// 3.
	int sum = (halves + 1) / 2 - a.charge;
	for (char v : m.group(1).toCharArray())
	    if (v - '0' >= sum)
		return v - '0' - sum;
	return -1;
    }
}
