/*
 * Writes a sh script into the work folder: the exports, each argument in single quotes, then the
 * keyword lines as a here-document. It then runs the script with sh, sending standard output and
 * error to the log. The args, keywords, setenv and setInfo calls must precede execute, which
 * throws when the exit code is not zero.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs one external program through a sh script in its work folder, with its keyword lines as
 * standard input and all its output in a log.
 */
class ProcessWrapper {
    private List<String> args = new ArrayList<String>();
    private List<String> lines = new ArrayList<String>();
    private String exports = "", info = "";

    void args(String... a) {
	args.addAll(Arrays.asList(a));
    }

    void keywords(String... k) {
	lines.add(String.join(" ", k));
    }

    void setenv(String name, String value) {
	if (value != null)
	    exports += "export " + name + "='" + value + "'" + Env.bsn;
    }

    void setInfo(String format, Object... a) {
	info = String.format(format, a);
    }

    void execute(File wrkDir, String comName, String logName) {
	StringBuilder com = new StringBuilder(exports);
	for (String a : args)
	    com.append("'").append(a).append("' ");
	if (!lines.isEmpty())
	    com.append("<<'EOF'").append(Env.bsn).append(String.join(Env.bsn, lines)).append(Env.bsn).append("EOF");
	new CharArray(com.append(Env.bsn).toString()).writeTo(new File(wrkDir, comName));
	if (Env.vbPrint)
	    System.out.print(info);
	// Stays -1 when start or wait throws, so that case is reported as a failure too.
	int rc = -1;
	try {
	    Process p = new ProcessBuilder("sh", comName).directory(wrkDir).redirectErrorStream(true)
		.redirectOutput(new File(wrkDir, logName)).start();
	    // Standard input is closed so the program sees end of input at once.
	    p.getOutputStream().close();
	    rc = p.waitFor();
	} catch (Exception e) {
	}
	if (Env.vbPrint)
	    System.out.println(rc == 0 ? "done" : "failed");
	if (rc != 0)
	    throw new RuntimeException(args.get(0) + " failed, see " + new File(wrkDir, logName));
    }
}
