/*
 * Runs the external libcheck or acedrg tools in a scratch working directory and collects their
 * results. Each method writes its input there, builds command arguments or libcheck keyword lines
 * on a ProcessWrapper, and executes them under the fixed script and log names. It then reads back
 * the library file or scans the log. runLibcheckOnly picks acedrg when the input type and flags
 * fit one of its cases and otherwise falls back to libcheck; regularise feeds one monomer through
 * it (or through Libmol) and parses the result. cleanWrkdir removes intermediate libcheck files
 * after each run.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class Libcheck {
    private static final String libout = "libcheck.lib";
    private static final String comName = "run.sh";
    private static final String logName = "libcheck.log";
    private static final String acedrg_exe = (Env.windows ? "acedrg.bat" : "acedrg");

    /**
     * Returns the whole log text of a version query, using -v for acedrg and -i for libcheck.
     */
    static String getVersionString() {
        File wrkDir = Scratch.getWrkDir();
        ProcessWrapper pw = new ProcessWrapper();
        pw.args(Env.useAcedrg ? acedrg_exe : "libcheck");
        pw.args(Env.useAcedrg ? "-v" : "-i");
        boolean vbPrint = Env.vbPrint;
        Env.vbPrint = false; // manage output ourselves
        String res = null;
        try {
            pw.execute(wrkDir, comName, logName);
            res = new CharArray(new File(wrkDir, logName)).toString();
        } catch (Exception e) {
            res = null;
        }
        Env.vbPrint = vbPrint; // restore original setting
        return res;
    }

    /**
     * Wraps the monomer in a one-entry library and passes type "L" with ACEDRG true, which keeps
     * the COOR keyword out of a libcheck fallback. The first monomer of the output library is
     * returned.
     */
    Monomer regularise(Monomer mon, boolean LCOOR, boolean LIBMOL) {
        CifLib LIB = new CifLib();
        LIB.add(mon);
        File LIBCHECK = (LIBMOL ? Libmol.execute(LIB.toBuffer(), mon.key8) :
                runLibcheckOnly(LIB.toBuffer(), "L", mon.key8, LCOOR, true));
        LIB = new CifLib(LIBCHECK);
        return LIB.getMonomer();
    }

    File runLibcheckOnly(CharArray ch, String iType, String monId, boolean LCOOR, boolean ACEDRG) {
        ProcessWrapper pw = new ProcessWrapper();
        // Maps "L" to input.lib and "LIGCIF" to input.cif; any other type is used as is, so "MOL"
        // gives input.mol.
        String fType = (iType.equals("L") ? "LIB" : (iType.equals("LIGCIF") ? "CIF" : iType));
        String iFile = "input." + fType.toLowerCase();

        String RUN_ACEDRG = "";
        // LIGCIF goes to acedrg even when Env.useAcedrg is off, and RUN_ACEDRG keeps the type only
        // if a branch below matches.
        if (Env.useAcedrg || iType.equals("LIGCIF")) {
            RUN_ACEDRG = iType;
            pw.args(acedrg_exe, "-j", "1", "-k", "1", "-o", "acedrg");
            if (iType.equals("L") && monId != null) {
                pw.args("-c", iFile, "-r", monId);
            } else if (iType.equals("SMILE") && monId != null && LCOOR) {
                pw.args("-i", iFile, "-r", monId);
            } else if (iType.equals("MOL") && monId == null && LCOOR) {
                pw.args("-m", iFile, "-r");
            } else if (iType.equals("SDF") && monId == null && LCOOR) {
                pw.args("-s", iFile, "-r");
            } else if (iType.equals("LIGCIF") && monId == null && LCOOR) {
                pw.args("-c", iFile);
            } else {
                RUN_ACEDRG = "";     // not covered -> use libcheck
            }
            if (RUN_ACEDRG.equals("MOL") || RUN_ACEDRG.equals("SDF")) {
                monId = "UNL"; // dummy id for acedrg
                // Only the first 80 characters are searched. If a non-empty, purely alphanumeric
                // prefix comes before Env.bsn, for example "ABC12", it replaces UNL; "my mol"
                // fails the pattern because of the space, so UNL stays.
                String firstLine = ch.subSequence(0, 80).toString();
                int idx = firstLine.indexOf(Env.bsn);
                if (idx > 0) {
                    // if the mol_name is at the first line, use it as base for 'common name'
                    String cand = firstLine.substring(0, idx).trim();
                    if (cand.matches("[0-9A-Za-z]*")) monId = cand;
                }
                pw.args(monId);
            }
        }
        if (RUN_ACEDRG.equals("")) {
            // Discards any acedrg arguments added above, so a fallback starts from a fresh
            // wrapper.
            pw = new ProcessWrapper();
            pw.args("libcheck");
            pw.keywords("N");
            // NODIST is sent for every input type except PDB.
            if (!iType.equals("PDB")) pw.keywords("NODIST", "Y");
            pw.keywords("REF", "0");
            if (!ACEDRG) pw.keywords("COOR", "Y");
            // regularize coordinates (...or not)
            if (LCOOR) pw.keywords("LCOOR", "N");
            // input file name and type
            pw.keywords("FILE_" + iType.toUpperCase(), iFile);
            // monomer id (...or not)
            if (monId != null) pw.keywords("MON", monId);
            // run libcheck
            pw.keywords("");
        }
        File wrkDir = Scratch.getWrkDir();
        ch.writeTo(new File(wrkDir, iFile));
        String verbo = (RUN_ACEDRG.equals("") ? "Libcheck:" : "Acedrg:");
        pw.setInfo("   %-9s %-4s %-11s ...  %-3s  ...  ", verbo, wrkDir.getName(), iFile, (monId == null ? "" : monId));
        pw.setenv("CLIBD_MON", StdLib.shortHeaderMap.CLIBD_MON);
        pw.execute(wrkDir, comName, logName);
        // ... make sure output exists
        File fOut = new File(wrkDir, libout);
        // Renames acedrg's outputs to the libcheck names, so fOut is found. The PDB keeps its .pdb
        // suffix, so cleanWrkdir leaves it in place.
        if (!RUN_ACEDRG.equals("")) {
            String cplx = (monId == null ? "" : monId);
            String fPDB = "libcheck_" + cplx + ".pdb";
            new File(wrkDir, "acedrg.cif").renameTo(fOut);
            new File(wrkDir, "acedrg.pdb").renameTo(new File(wrkDir, fPDB));
            new File(wrkDir, "acedrg_TMP").renameTo(new File(wrkDir, "acedrg_tmp"));
        }
        cleanWrkdir(wrkDir);
        if (!fOut.isFile()) {
            // A missing output library is reported as an unchecked NullPointerException, which
            // callers such as regularise pass on.
            throw new NullPointerException();
        }
        return fOut;
    }

    /**
     * Asks libcheck for monId from its standard library and returns the libcheck.lib path without
     * checking that the file was written.
     */
    File getEntry(String monId, boolean LCOOR) {
        File wrkDir = Scratch.getWrkDir();
        ProcessWrapper pw = new ProcessWrapper();
        pw.args("libcheck", "-i");
        pw.keywords("N");
        pw.keywords("REF", "0");
        // try to regularize coordinates
        if (LCOOR) pw.keywords("LCOOR", "N");
        // use monId
        pw.keywords("MON", monId);
        // and finally ...
        pw.keywords("");
        pw.setenv("CLIBD_MON", StdLib.shortHeaderMap.CLIBD_MON);
        pw.setInfo("   Libcheck: %-4s %-11s ...  %-3s  ...  ", wrkDir.getName(), "STD_LIB", monId);
        pw.execute(wrkDir, comName, logName);
        cleanWrkdir(wrkDir);
        return new File(wrkDir, libout);
    }

    List<String> getMatches(Molecule mol) {
        File wrkDir = Scratch.getWrkDir();
        ProcessWrapper pw = new ProcessWrapper();
        pw.args("libcheck");
        Monomer mon = new Monomer(mol);
        String cplx = StdLib.getWrkKey();
        mon.key3 = cplx;
        mon.key8 = cplx;
        mon.name = cplx;
        String ipdb = "input.pdb";
        new PdbWriter().write(mon, new File(wrkDir, ipdb), true);
        pw.keywords("N");
        pw.keywords("FILE_PDB", ipdb);
        pw.keywords("SRCH", "Y");
        pw.keywords("MON", cplx);
        pw.keywords("");
        // Points CLIBD_MON at compHeaderMap, whereas the other runs use shortHeaderMap.
        pw.setenv("CLIBD_MON", StdLib.compHeaderMap.CLIBD_MON);
        pw.setInfo("   Libcheck: %-4s %-11s ...  %-3s  ...  ", wrkDir.getName(), ipdb, cplx);
        pw.execute(wrkDir, comName, logName);
        cleanWrkdir(wrkDir);
        List<String> res = new ArrayList<String>();
        try {
            BufferedReader r = new BufferedReader(new FileReader(new File(wrkDir, logName)));
            String line = r.readLine();
            while (line != null) {
                // The prefix is 30 characters long, so substring(30, 39) takes the next nine
                // characters, for example " ATP     ", and trims them to "ATP".
                if (line.startsWith("  WARNING : monomer looks like")) res.add(line.substring(30, 39).trim());
                line = r.readLine();
            }
            r.close();
        } catch (IOException e) {
            // A read failure on the log surfaces as a NullPointerException instead of an
            // IOException.
            throw new NullPointerException();
        }
        return res;
    }

    void cleanWrkdir(File d) {
        File[] tmp = d.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Selects libcheck_* files other than .pdb ones, plus libcheck.odb, for deletion.
                return ((name.startsWith("libcheck_") && !name.endsWith(".pdb")) |
                        name.equals("libcheck.odb"));
            }
        });
        for (File tt : tmp) tt.delete();
    }
}
