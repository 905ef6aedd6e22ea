/*
 * Holds one atom's id, element type, coordinates, formal charge and residue; serializable so a
 * tab's ligands can be deep-copied for undo.
 */
import java.io.Serializable;

class Atom implements Serializable {
    String id, type;
    double x, y, z;
    int charge;
    Residue residue;

    Atom(String id, String type, double x, double y, double z, Residue residue) {
	this.id = id;
	this.type = type;
	this.x = x;
	this.y = y;
	this.z = z;
	this.residue = residue;
    }

    double distance(Atom b) {
	return Math.sqrt((x - b.x) * (x - b.x) + (y - b.y) * (y - b.y) + (z - b.z) * (z - b.z));
    }
}
