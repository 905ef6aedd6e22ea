/*
 * Holds the tabbed pane of drawing panels and keeps JLMain.currentPanel pointing at the selected
 * tab. Any change of selection, by the user or by deleteTab, fires stateChanged, which updates
 * currentPanel and clicks the default option button. Adding and deleting a tab both first check
 * that currentPanel matches the selection, and the tabs stay titled "Tab 1" to "Tab n" in order.
 */
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class JLPanelCentre extends JPanel implements ChangeListener {
    JTabbedPane tabbedPane = new JTabbedPane();

    JLPanelCentre() {
	tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
	tabbedPane.addChangeListener(this);
	add(tabbedPane);
    }

    public void stateChanged(ChangeEvent e) {
	JLMain.currentPanel = (JLGPanel) tabbedPane.getSelectedComponent();
	JLigand.defaultOptionButton.doClick(); // re-apply the default option for the newly selected tab
    }

    /**
     * Refuses a 21st tab. The new tab takes its title from the count, so "Tab 3" when two exist,
     * and it is appended without being selected.
     */
    public void addTab() {
	if (JLMain.currentPanel != tabbedPane.getSelectedComponent()) {
	    throw new NullPointerException();
	}

	int nTabs = tabbedPane.getTabCount();
	nTabs ++; // this is the number of the new one

	if (nTabs > 20) {
	    DialogWindows.showWarningDialog("Cannot create more than 20 Tabs");
	    return;
	}

	// A right click anywhere in the new panel clicks the default option button.
	JLGPanel panel = new JLGPanel(new Dimension(DialogWindows.panelWidth, DialogWindows.panelHeight), new MouseAdapter() {
		public void mouseClicked(MouseEvent event) {
		    if (event.getButton() == MouseEvent.BUTTON3)
			JLigand.defaultOptionButton.doClick();
		}
	    });

	tabbedPane.addTab("Tab " + nTabs, panel);
    }

    public void deleteTab() {
	if (JLMain.currentPanel != tabbedPane.getSelectedComponent()) {
	    throw new NullPointerException();
	}

	int nTabs = tabbedPane.getTabCount();
	nTabs --; // this is the number of tabs left after deletion

	// Refusing to remove the only tab means the pane always keeps a selected panel for
	// currentPanel.
	if (nTabs == 0) {
	    DialogWindows.showWarningDialog("Cannot delete the last Tab");
	    return;
	}

	int selectedIndex = tabbedPane.getSelectedIndex();

	if (JOptionPane.showConfirmDialog(JLMain.mainFrame, "Are you sure you want to delete " +
					  tabbedPane.getTitleAt(selectedIndex) + " with all its ligands?",
					  "Delete Tab", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
	    return;

	tabbedPane.remove(selectedIndex);
	// Keeps the same index if a tab still sits there, otherwise picks the new last one. For
	// example, removing index 2 of 3 leaves 2 tabs and selects min(2, 1) = 1.
	tabbedPane.setSelectedIndex(Math.min(selectedIndex, nTabs - 1));

	// Renumbers every remaining tab so the titles close the gap left by the removed tab.
	for (int i = 0; i < nTabs; i ++) {
	    tabbedPane.setTitleAt(i,"Tab " + (i + 1));
	}
    }
}
