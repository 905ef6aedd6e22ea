import java.io.File;

/**
 * Writes a monomer as PDB HETATM lines named by its three-letter code, with CONECT lines on request.
 */
class PdbWriter {
    void write(Monomer mon, File file, boolean conect) {
	StringBuilder s = new StringBuilder();
	for (Atom a : mon.atoms)
	    s.append(String.format("HETATM%5d %-4s %3s A   1    %8.3f%8.3f%8.3f  1.00 20.00          %2s",
				   mon.atoms.indexOf(a) + 1, a.id.length() < 4 ? " " + a.id : a.id, mon.key3,
				   a.x, a.y, a.z, a.type.toUpperCase())).append(Env.bsn);
	if (conect)
	    for (Bond b : mon.bonds)
		s.append(String.format("CONECT%5d%5d", mon.atoms.indexOf(b.a1) + 1, mon.atoms.indexOf(b.a2) + 1)).append(Env.bsn);
	new CharArray(s.append("END").append(Env.bsn).toString()).writeTo(file);
    }
}
