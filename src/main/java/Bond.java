/*
 * Joins two atoms with a bond order; serializable for undo copies.
 */
import java.io.Serializable;

/**
 * order: 1, 2, 3; aromatic 4.
 */
class Bond implements Serializable {
    Atom a1, a2;
    int order;

    Bond(Atom a1, Atom a2, int order) {
	this.a1 = a1;
	this.a2 = a2;
	this.order = order;
    }
}
