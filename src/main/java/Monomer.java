import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A ligand with its dictionary: the loops other than atoms and bonds are kept as read.
 */
class Monomer extends Molecule {
    String key3, name;
    // category -> the loop's text
    Map<String, String> loops = new LinkedHashMap<String, String>();

    Monomer(String id) {
	key8 = name = id;
	// E.g. MOH1 gives MOH.
	key3 = id.length() > 3 ? id.substring(0, 3) : id;
	residue = new Residue(key3);
    }

    Monomer(Molecule mol) {
	this(mol.key8);
	// The lists are shared, not copied, so changes show in both molecules.
	atoms = mol.atoms;
	bonds = mol.bonds;
	// A link has a null residue, so it keeps the new residue named by key3.
	if (mol.residue != null)
	    residue = mol.residue;
    }
}
