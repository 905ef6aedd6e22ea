import java.io.Serializable;

/**
 * cootId: the residue's order in the file Coot handed over, 0 when it came from elsewhere.
 */
class Residue implements Serializable {
    /**
     * Monomer gives its three-letter key3 here.
     */
    String name;
    int cootId;

    Residue(String name) {
	this.name = name;
    }
}
