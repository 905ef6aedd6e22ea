import java.io.File;

/**
 * Program-wide settings taken from the command line.
 */
class Env {
    /**
     * The only line separator written is "\n".
     */
    static boolean windows = System.getProperty("os.name").startsWith("Windows");
    static String bsn = "\n";
    static boolean useAcedrg, asIs, talkToCoot, vbPrint, vbButtons, vbGraphics;
    // the residues Coot hands over and the link file it reads back
    static File cootResidues, cootLinks;

    static void init(String[] args) {
	for (int i = 0; i < args.length; i ++) {
	    if (args[i].equals("-acedrg"))
		useAcedrg = true;
	    else if (args[i].equals("-asis"))
		asIs = true;
	    else if (args[i].equals("-coot") && i + 2 < args.length) {
		talkToCoot = true;
		cootResidues = new File(args[++ i]);
		cootLinks = new File(args[++ i]);
	    } else if (args[i].equals("-v"))
		vbPrint = true;
	    else if (args[i].equals("-vv"))
		vbPrint = vbButtons = true;
	}
    }
}
