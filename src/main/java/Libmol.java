/*
 * Checks PATH for an executable named libmol and runs it in a new scratch folder on the given CIF
 * text, returning the path where its output is expected.
 */
import java.io.File;

/**
 * Runs the libmol program, when it is on PATH, to regularise a ligand.
 */
class Libmol {
    static boolean isAvailable() {
	for (String dir : System.getenv("PATH").split(File.pathSeparator))
	    if (new File(dir, "libmol").canExecute())
		return true;
	return false;
    }

    static File execute(CharArray ch, String monId) {
	File wrkDir = Scratch.getWrkDir();
	ch.writeTo(new File(wrkDir, "input.cif"));
	ProcessWrapper pw = new ProcessWrapper();
	pw.args("libmol", "-c", "input.cif", "-r", monId, "-o", "libmol");
	pw.setInfo("   %-9s %-4s %-11s ...  %-3s  ...  ", "Libmol:", wrkDir.getName(), "input.cif", monId);
	pw.execute(wrkDir, "run.sh", "libmol.log");
	// The path is returned whether or not libmol wrote it; only a nonzero exit stops here, as an
	// exception from execute.
	return new File(wrkDir, "libmol.cif");
    }
}
