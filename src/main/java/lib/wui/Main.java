/*
 * Connects to the database named by the local parameters and sets up the data objects and term
 * replacements only when that works. It then applies the local licence key and shows the main
 * window with its menu. Without a connection, it opens the base-parameter dialog over that window.
 */
package lib.wui;

import de.must.dataobj.TermSwapperViaDB;
import de.must.util.Miscellaneous;
import de.must.wuic.ParameterDialog;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;

import lib.common.Global;
import lib.common.ParamLoc;
import lib.data.DoTermReplaCached;

/** The program's start and its main window. */
public final class Main extends JFrame {
    /**
     * Set once by main; rebuildMainMenu and the menu actions read it, and getMainFrame returns
     * null until main has run.
     */
    private static Main mainFrame;
    private final JTabbedPane tabs = new JTabbedPane();

    private Main() {
        super(ParameterDialog.getAppResStr("Bibliothek"));
        add(tabs);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setSize(800, 600);
        setLocationRelativeTo(null);
    }

    public static void main(String[] args) {
        Global global = Global.getInstance();
        // The specification must be set before createOrCheckConnections, which reads it to open
        // the connection.
        global.connectionSpecification = ParamLoc.getConnectionSpecification();
        global.createOrCheckConnections();
        if (global.isDbConnected()) {
            // Parameter and the term table read the main connection, so they are made only once it
            // is open; the swapper is set before the frame is built, and the frame's texts pass
            // through getAppResStr.
            global.createGlobalDataObjects();
            GlobalInWui.getInstance().createGlobalDataObjects();
            Miscellaneous.setTermSwapping(new TermSwapperViaDB(new DoTermReplaCached()));
        }
        global.applyModules(ParamLoc.getLicenceKey());
        mainFrame = new Main();
        rebuildMainMenu();
        mainFrame.setVisible(true);
        if (!global.isDbConnected()) {
            new FrParamBas(mainFrame).setVisible(true);
        }
    }

    public static Main getMainFrame() {
        return mainFrame;
    }

    public void removeAllTabs() {
        tabs.removeAll();
    }

    /**
     * Replaces the whole menu bar on each call, so repeated calls never add entries twice;
     * revalidate lays out the new bar.
     */
    public static void rebuildMainMenu() {
        JMenu menu = new JMenu(ParameterDialog.getAppResStr("Extras"));
        menu.add(ParameterDialog.getAppResStr("Basis-Parameter"))
            .addActionListener(event -> new FrParamBas(mainFrame).setVisible(true));
        menu.add(ParameterDialog.getAppResStr("Buchruecken-Etiketten_drucken"))
            .addActionListener(event -> new FrSbLabelPrintBre(mainFrame).setVisible(true));
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(menu);
        mainFrame.setJMenuBar(menuBar);
        mainFrame.revalidate();
    }
}
