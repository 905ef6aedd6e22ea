/*
 * Keeps a tab's molecules in gLib and draws them as an orthographic projection, with each atom's
 * offset from centre multiplied by the rows of rot and by scale. A button-1 press records the
 * start point and atom, and a drag in ROTATE mode turns the view. Release applies the edit chosen
 * by the static mode. Each edit first calls push, which stores a serialized deep copy of gLib, so
 * undo and redo swap whole lists. mode, element and shown are static and so shared by every tab.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;

/**
 * One tab: draws its ligands from their 3D coordinates, edits them with the mouse in the keypad's
 * option, and keeps the undo and redo history of its ligands.
 */
class JLGPanel extends JPanel {
    // the keypad option, the element Draw adds and the toolbar boxes that are on
    static String mode = "ROTATE", element = "C";
    static Set<String> shown = new HashSet<String>();
    /**
     * Replaced by a restored list on undo or redo, so the list object must be fetched again rather
     * than kept.
     */
    List<Molecule> gLib = new ArrayList<Molecule>();
    /**
     * Drawn in black, the others in gray; it can name a molecule no longer in gLib, which is why
     * release checks.
     */
    Molecule current;
    private LinkedList<List<Molecule>> undos = new LinkedList<List<Molecule>>(),
	    redos = new LinkedList<List<Molecule>>();
    // the view: screen x and y = scale * rot * (atom - centre)
    private double[][] rot = {{1, 0, 0}, {0, 1, 0}};
    /**
     * Set by fit. scale stays 0 until a fit on a laid-out panel, and paintComponent fits again
     * while it is 0.
     */
    private Atom centre;
    private double ax, ay, scale;
    private Point press, last;
    private Atom from;

    JLGPanel(Dimension size, MouseAdapter adapter) {
	setPreferredSize(size);
	setBackground(Color.white);
	addMouseListener(adapter);
	MouseAdapter edit = new MouseAdapter() {
		public void mousePressed(MouseEvent event) {
		    if (event.getButton() == MouseEvent.BUTTON1)
			press(event.getPoint());
		}

		public void mouseDragged(MouseEvent event) {
		    // Each dragged pixel turns 0.01 radian: vertical moves turn about the x axis,
		    // horizontal ones about y.
		    if (press != null && mode.equals("ROTATE"))
			turn((event.getY() - last.y) * 0.01, (event.getX() - last.x) * 0.01);
		    last = event.getPoint();
		    repaint();
		}

		public void mouseReleased(MouseEvent event) {
		    if (event.getButton() == MouseEvent.BUTTON1 && press != null)
			release(event.getPoint());
		}
	    };
	addMouseListener(edit);
	addMouseMotionListener(edit);
    }

    Molecule find(String key8) {
	for (Molecule m : gLib)
	    if (m.key8.equals(key8))
		return m;
	return null;
    }

    private Molecule owner(Atom a) {
	for (Molecule m : gLib)
	    if (m.atoms.contains(a))
		return m;
	return null;
    }

    private static boolean visible(Atom a) {
	return !a.type.equals("H") || shown.contains("SHOW_HYDROGENS");
    }

    /**
     * The view turned by dx about the screen's x axis and dy about the molecule's y axis.
     */
    private void turn(double dx, double dy) {
	double cx = Math.cos(ax += dx), sx = Math.sin(ax), cy = Math.cos(ay += dy), sy = Math.sin(ay);
	// rot is the top two rows of Rx(ax) times Ry(ay), with the depth row dropped. With ax = 0 and
	// ay = pi/2 the first row is (0, 0, 1), so screen x shows model z.
	rot = new double[][] {{cy, 0, sy}, {sx * sy, cx, -sx * cy}};
    }

    /**
     * Centres the tab's atoms and scales them to the panel.
     */
    void fit() {
	List<Atom> all = new ArrayList<Atom>();
	for (Molecule m : gLib)
	    all.addAll(m.atoms);
	centre = new Atom("", "", 0, 0, 0, null);
	for (Atom a : all) {
	    // The mean position; with no atoms the loop is skipped and the centre stays at the origin.
	    centre.x += a.x / all.size();
	    centre.y += a.y / all.size();
	    centre.z += a.z / all.size();
	}
	// A radius of at least 3 stops small ligands from filling the view. 2.4 r fits the smaller
	// side, so a 900 by 600 panel with r = 5 gives 50 pixels per unit.
	double r = 3;
	for (Atom a : all)
	    r = Math.max(r, a.distance(centre));
	scale = Math.min(getWidth(), getHeight()) / (2.4 * r);
    }

    private Point2D.Double screen(Atom a) {
	double x = a.x - centre.x, y = a.y - centre.y, z = a.z - centre.z;
	return new Point2D.Double(getWidth() / 2 + scale * (rot[0][0] * x + rot[0][1] * y + rot[0][2] * z),
				  getHeight() / 2 - scale * (rot[1][0] * x + rot[1][1] * y + rot[1][2] * z));
    }

    private Atom atomAt(Point p) {
	for (Molecule m : gLib)
	    for (Atom a : m.atoms)
		if (visible(a) && screen(a).distance(p) < 8)
		    return a;
	return null;
    }

    private Bond bondAt(Point p) {
	for (Molecule m : gLib)
	    for (Bond b : m.bonds)
		if (visible(b.a1) && visible(b.a2) && new Line2D.Double(screen(b.a1), screen(b.a2)).ptSegDist(p) < 4)
		    return b;
	return null;
    }

    /**
     * A new atom at (vx, vy) Angstrom from the origin in the screen's plane.
     */
    private Atom addAtom(Molecule m, Residue r, Atom o, double vx, double vy) {
	// The id is the element plus the first number m has no atom for, such as C3 when C1 and C2
	// exist. The offset goes back to model space through the rows of rot.
	int n = 1;
	while (m.getAtom(element + n) != null)
	    n ++;
	Atom a = new Atom(element + n, element, o.x + rot[0][0] * vx + rot[1][0] * vy, o.y + rot[0][1] * vx + rot[1][1] * vy,
			  o.z + rot[0][2] * vx + rot[1][2] * vy, r);
	m.atoms.add(a);
	return a;
    }

    void press(Point p) {
	press = last = p;
	from = atomAt(p);
    }

    /**
     * The end of a click or a drag: the edit of the keypad's option.
     */
    void release(Point p) {
	final Atom to = atomAt(p);
	Bond bond = bondAt(p);
	Point start = press;
	boolean click = start.distance(p) < 4;
	// The molecule to edit is the start atom's, or else current while it is still in the tab.
	Molecule m = (from != null ? owner(from) : gLib.contains(current) ? current : null);
	press = null;
	if (mode.equals("ROTATE") && click && to != null) {
	    current = owner(to);
	} else if (mode.equals("ERASE") && click && to != null) {
	    push();
	    m = owner(to);
	    m.atoms.remove(to);
	    m.bonds.removeIf(b -> b.a1 == to || b.a2 == to);
	    if (m.atoms.isEmpty() && m.getResidue() == null)
		gLib.remove(m); // a link keeps at least one atom
	} else if (mode.equals("ERASE") && click && bond != null) {
	    push();
	    owner(bond.a1).bonds.remove(bond);
	} else if (mode.equals("DRAW") && click && from == null && bond != null) {
	    push();
	    // Clicking a bond cycles its order 1, 2, 3, 1; an aromatic 4 becomes 2.
	    bond.order = bond.order % 3 + 1;
	} else if (mode.equals("DRAW") && click && from == null && m == null) {
	    DialogWindows.showWarningDialog("Make or load a ligand first");
	} else if (mode.equals("DRAW") && click && from == null) {
	    push();
	    addAtom(m, m.residue != null ? m.residue : m.atoms.get(0).residue, centre,
		    (p.x - getWidth() / 2) / scale, (getHeight() / 2 - p.y) / scale);
	} else if (mode.equals("DRAW") && from != null && to == null && !click) {
	    push();
	    // For a 30 pixel drag to the right, d = 20, so the offset is (1.5, 0) whatever the scale.
	    double d = p.distance(start) / 1.5; // a new bond 1.5 A long, in the drag's direction
	    Atom a = addAtom(m, from.residue, from, (p.x - start.x) / d, (start.y - p.y) / d);
	    m.bonds.add(new Bond(from, a, 1));
	} else if (mode.equals("DRAW") && from != null && to != null && to != from) {
	    Molecule m2 = owner(to);
	    push();
	    // Names the link with the first free number, so link2 when link1 exists.
	    if (m2 != m) {
		// two ligands joined into one link; their atoms keep their residues
		Molecule link = new Molecule();
		int n = 1;
		while (find("link" + n) != null)
		    n ++;
		link.key8 = "link" + n;
		for (Molecule x : new Molecule[] {m, m2}) {
		    link.atoms.addAll(x.atoms);
		    link.bonds.addAll(x.bonds);
		    gLib.remove(x);
		}
		gLib.add(m = link);
	    }
	    if (m.getBond(from, to) == null)
		m.bonds.add(new Bond(from, to, 1));
	    current = m;
	}
	from = null;
	repaint();
    }

    /**
     * Saves a deep copy of the ligands before a change.
     */
    void push() {
	undos.push(copy(gLib));
	redos.clear();
    }

    void undo(boolean back) {
	// undo(true) moves the present to redos and restores the newest undo; undo(false) does the
	// reverse.
	LinkedList<List<Molecule>> source = (back ? undos : redos), target = (back ? redos : undos);
	if (source.isEmpty())
	    return;
	target.push(copy(gLib));
	gLib = source.pop();
	// The restored list holds other objects, so current is looked up again by key8, or becomes
	// null if it is gone.
	current = (current == null ? null : find(current.key8));
	repaint();
    }

    @SuppressWarnings("unchecked")
    private static List<Molecule> copy(List<Molecule> lib) {
	try {
	    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	    ObjectOutputStream out = new ObjectOutputStream(bytes);
	    out.writeObject(new ArrayList<Molecule>(lib));
	    out.close();
	    return (List<Molecule>) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	} catch (Exception e) {
	    throw new RuntimeException(e);
	}
    }

    protected void paintComponent(Graphics g0) {
	super.paintComponent(g0);
	Graphics2D g = (Graphics2D) g0;
	g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	FontMetrics fm = g.getFontMetrics();
	if (scale == 0)
	    fit();
	for (Molecule m : gLib) {
	    Color colour = (m == current ? Color.black : Color.gray);
	    g.setColor(colour);
	    for (Bond b : m.bonds) {
		if (!visible(b.a1) || !visible(b.a2))
		    continue;
		Point2D.Double p = screen(b.a1), q = screen(b.a2);
		// (nx, ny) is the bond's unit normal. A len of at least 1 avoids dividing by zero when two
		// atoms are on the same point.
		double len = Math.max(p.distance(q), 1), nx = (q.y - p.y) / len, ny = (p.x - q.x) / len;
		// Orders 1 to 3 draw that many lines; aromatic draws one line, or two when SHOW_AROMATIC
		// is on.
		int n = (b.order == 4 ? (shown.contains("SHOW_AROMATIC") ? 2 : 1) : b.order);
		for (int i = 0; i < n; i ++) {
		    // The lines sit 5 pixels apart around the bond: n = 2 gives -2.5 and 2.5, and n = 3
		    // gives -5, 0 and 5.
		    double o = (2 * i - n + 1) * 2.5;
		    // aromatic: a solid line and a dashed one
		    g.setStroke(b.order == 4 && i == 1 ? new BasicStroke(1, 0, 0, 1, new float[] {3, 3}, 0) : new BasicStroke());
		    g.draw(new Line2D.Double(p.x + o * nx, p.y + o * ny, q.x + o * nx, q.y + o * ny));
		}
	    }
	    g.setStroke(new BasicStroke());
	    for (Atom a : m.atoms) {
		// The label is the id when SHOW_IDS is on, else the element with carbon left blank; with
		// SHOW_CHARGES a nonzero charge adds a signed number such as +1 or -2.
		String text = (shown.contains("SHOW_IDS") ? a.id : a.type.equals("C") ? "" : a.type);
		if (shown.contains("SHOW_CHARGES") && a.charge != 0)
		    text += String.format("%+d", a.charge);
		if (!visible(a) || text.isEmpty())
		    continue;
		Point2D.Double p = screen(a);
		int w = fm.stringWidth(text), h = fm.getAscent(), x = (int) p.x - w / 2, y = (int) p.y + h / 2 - 1;
		if (!Env.vbGraphics) {
		    // the label's background hides the lines under it
		    g.setColor(getBackground());
		    g.fillRect(x - 1, y - h, w + 2, h + 2);
		}
		g.setColor(colour);
		g.drawString(text, x, y);
	    }
	}
    }
}
