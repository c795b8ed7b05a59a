/*
 * Lets an administrator view and change the database connection settings and the licence key, and
 * applies them to the running application. The constructor loads the stored values from ParamLoc
 * into the fields and snapshots the connection values in the previous* fields. serveCbDependence
 * keeps field enablement in step with the selected access type and Java DB variant. On
 * confirmation, isInputAccepted validates the input and may trial-connect through isConnectable.
 * act then writes everything to ParamLoc and, when isToConnect reports a change, tears down and
 * rebuilds connections and global data objects. It finally reapplies the licence modules.
 */
package lib.wui;

import de.must.dataobj.TermSwapperViaDB;
import de.must.io.Logger;
import de.must.io.MustFile;
import de.must.middle.ApplConstStd;
import de.must.util.Miscellaneous;
import de.must.wuic.LocalParameterDialog;
import de.must.wuic.MustButton;
import de.must.wuic.MustFrame;
import de.must.wuic.MustLabel;
import de.must.wuic.MustPasswordField;
import de.must.wuic.MustTextField;
import de.must.wuic.TableCreationUI;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import lib.common.Global;
import lib.common.ParamLoc;
import lib.common.Parameter;
import lib.common.TableCreator;
import lib.data.DoTermReplaCached;

/**
 * Dialog for base settings; extends LocalParameterDialog, which supplies dbType2, jDbVariant,
 * jDbFileDirectory, jDbHostName, previousJdbVariant and previousJavaDbDir.
 */
public final class FrParamBas extends LocalParameterDialog {
    private boolean isToConnect;
    /**
     * Snapshot of the stored access type (0 to 3); isToConnect and isInputAccepted compare the new
     * selection against it. It stays a field rather than being reread from ParamLoc, so act still
     * sees the difference after parmUpdate has overwritten ParamLoc.
     */
    private int previousAccessType;
    private String previousUrl;
    private String previousDriver;
    private String previousUser;
    private String previousPassword;

    private JFileChooser fileChooser;
    private MustTextField tfUrl, tfDriver, tfUser;
    private MustPasswordField tfPassword;
    private MustButton buttonConnect = new MustButton(getAppResStr("Verbindung_testen"),
        "BtnConnect", this);
    private MustTextField license;
    private MustButton buttonBrowseBp = new MustButton(getAppResStr("Durchsuchen"), "BtnBrowseBp", this);
    private MustButton buttonImageDirectoryBp = new MustButton(getAppResStr("Durchsuchen"), "BtnImageDirectoryBp", this);
    private JRadioButton jRadioButtonXy = new JRadioButton();

    /**
     * Result of TableCreator.determineTodo from the last reconnect in act; it stays 0 if act never
     * reconnected.
     */
    private int dbTodo;

    public FrParamBas(Frame ancestor) {
        super(ancestor);
        setTitle(getAppResStr("Basis-Parameter"));
        setHelpContext("Admin", "admin");

        newPanel(getTranslation("TEXT_DATABASE"));

        // Item 1 of the access-type choice is selectable only in the professional edition.
        dbType2.setEnabled(1, Global.isProfessional());

        currentAttributeList.append(getAppResStr("Zugriffsart"), dbType2);
        currentAttributeList.append(getTranslation("TEXT_DB_FILE_LOCATION"), jDbVariant);
        jDbFileDirectory = createDirectorySpecification(getTranslation("TEXT_DB_FILE_DIRECTORY"), "");
        jDbHostName = createTextField("Host / IP", 30);
        setToolTipText(
            "Adresse im Netzwerk, 'localhost' reicht nicht, dass weitere Rechner darauf zugreifen k\u00f6nnen");
        tfUrl = createTextField("URL", 60);
        tfDriver = createTextField(getAppResStr("Treiber-Name"), 40);
        tfUser = createTextField(getAppResStr("Benutzer"), 20);
        tfUser.setToolTipText(getAppResStr("Zur_Anmeldung_an_der_Datenbank"));
        currentAttributeList.append(new MustLabel(getAppResStr("(falls_erforderlich)")));
        tfPassword = createPasswordField(getAppResStr("Kennwort"), 20);
        tfPassword.setToolTipText(getAppResStr("Zur_Anmeldung_an_der_Datenbank"));
        currentAttributeList.append(new MustLabel(getAppResStr("(falls_erforderlich)")));
        currentAttributeList.append(buttonConnect);

        // Maps the stored numeric access type to the key of the choice: 0 to "O", 1 to "E", 2 to
        // "A", 3 to "J"; any other number leaves no key preselected. parmUpdate performs the
        // reverse mapping.
        switch (ParamLoc.getAccessType()) {
        case 0:
            dbType2.setSelectedKeyAsEditBeginValue("O");
            break;
        case 1:
            dbType2.setSelectedKeyAsEditBeginValue("E");
            break;
        case 2:
            dbType2.setSelectedKeyAsEditBeginValue("A");
            break;
        case 3:
            dbType2.setSelectedKeyAsEditBeginValue("J");
            break;
        default:
            break;
        }

        newPanel(getTranslation("TEXT_INFOS_ABOUT_THE_LICENCE"));
        license = createTextField(getTranslation("TEXT_LICENSE_KEY"), 20);
        // The hint next to the licence key says whether keys are tied to a single version or valid
        // across versions.
        append("(" + (Global.isDifferentKeyEachVersion() ? getAppResStr("fuer_diese_Version") : getAppResStr("Versions-uebergreifend")) + ")");
        currentAttributeList.appendFullRowSpan(new JLabel(Global.getInstance().getLicenseDescription()));
        if (Global.isEvaluation()) {
            currentAttributeList.appendFullRowSpan(new JLabel(getAppResStr("Nutzung_zu_Evaluierungszwecken")));
        }

        previousAccessType = ParamLoc.getAccessType();
        previousUrl = ParamLoc.getUrl();
        previousDriver = ParamLoc.getDriverName();
        previousUser = ParamLoc.getDbUser();
        previousPassword = ParamLoc.getDbPassword();

        jDbVariant.setSelectedKeyAsEditBeginValue(ParamLoc.getJDbType());
        jDbFileDirectory.setTextAsEditBeginValue(ParamLoc.getJDbDir());
        jDbHostName.setTextAsEditBeginValue(ParamLoc.getJDbHost());
        tfUrl.setTextAsEditBeginValue(ParamLoc.getUrl());
        tfDriver.setTextAsEditBeginValue(ParamLoc.getDriverName());
        tfUser.setTextAsEditBeginValue(ParamLoc.getDbUser());
        tfPassword.setTextAsEditBeginValue(ParamLoc.getDbPassword());
        license.setTextAsEditBeginValue(ParamLoc.getLicenceKey());
        // Runs once before the listeners are attached so the initial enablement, and a default
        // directory for type "J", match the loaded values.
        serveCbDependence();
        setPreviousValues();

        dbType2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                serveCbDependence();
            }
        });

        // Besides re-running the enablement, switching the variant adjusts the host. Choosing "S"
        // with an empty host fills in this machine's IP address. Choosing "C" while the host
        // equals this machine's address clears it. A failed local address lookup is only logged.
        jDbVariant.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                serveCbDependence();
                if (jDbHostName.getText().length() == 0 && "S".equals(
                    jDbVariant.getSelectedKey())) {
                    try {
                        jDbHostName.setText(InetAddress.getLocalHost().getHostAddress());
                    } catch (UnknownHostException ex) {
                        Logger.getInstance().error(getClass(), ex);
                    }
                }
                try {
                    if ("C".equals(jDbVariant.getSelectedKey()) && jDbHostName.getText().length() > 0
                        && jDbHostName.getText().equals(InetAddress.getLocalHost().getHostAddress())) {
                        jDbHostName.setText("");
                    }
                } catch (UnknownHostException ex) {
                    Logger.getInstance().error(getClass(), ex);
                }
            }
        });

        creationEnding();
    }

    @Override
    protected void setPreviousValues() {
        super.setPreviousValues();
        previousAccessType = ParamLoc.getAccessType();
        previousUrl = ParamLoc.getUrl();
        previousDriver = ParamLoc.getDriverName();
        previousUser = ParamLoc.getDbUser();
        previousPassword = ParamLoc.getDbPassword();
    }

    /**
     * Enables fields by access type. The Java DB variant and host apply only to "J", and the
     * directory only to "J" when the variant is not "C". URL and driver apply only to "E"; user
     * and password apply to every type except "J".
     */
    private void serveCbDependence() {
        jDbHostName.setEnabled("J".equals(dbType2.getSelectedKey()));
        jDbVariant.setEnabled("J".equals(dbType2.getSelectedKey()));
        jDbFileDirectory.setEnabled("J".equals(dbType2.getSelectedKey()) && !"C".equals(jDbVariant.getSelectedKey()));
        // Fills an empty directory for type "J" with a "databases" subfolder of the all-user
        // directory. For example, if that directory is null, the result is "./databases" on Unix.
        if ("J".equals(dbType2.getSelectedKey()) && jDbFileDirectory.getFileName().trim().length() == 0) {
            File dir = Global.getInstance().getAllUserDir();
            if (dir == null) {
                dir = new File(".");
            }
            jDbFileDirectory.setText(new File(dir, "databases").getPath());
        }
        // Re-sets the host enablement so that variant "L" also disables the host, since that
        // variant connects without a host.
        jDbHostName.setEnabled("J".equals(dbType2.getSelectedKey()) && !"L".equals(jDbVariant.getSelectedKey()));
        tfUrl.setEnabled("E".equals(dbType2.getSelectedKey()));
        tfDriver.setEnabled("E".equals(dbType2.getSelectedKey()));
        tfUser.setEnabled(!"J".equals(dbType2.getSelectedKey()));
        tfPassword.setEnabled(!"J".equals(dbType2.getSelectedKey()));
    }

    @Override
    protected void perform(ActionEvent evt) {
        // The connect button only tests the connection; nothing is saved. A failure message names
        // the application.log file in the user data directory for details.
        if (evt.getActionCommand().equals("BtnConnect")) {
            generalActionBeginnung();
            setMessage(getAppResStr("Teste_Verbindung"));
            if (isConnectable()) {
                HelpConn.close();
                setMessageToKeep(getAppResStr("Verbindung_moeglich."), "acceptRM");
            } else {
                setMessageToKeep(getAppResStr("Verbindungtest_nicht_geglueckt.") + ": "
                    + getErrorMessage() + " - " + getAppResStr("Details_siehe") + " "
                    + Global.getPerpustakaanUserDataDir() + File.separatorChar + "application.log");
            }
        } else {
            super.perform(evt);
        }
    }

    @Override
    protected boolean isInputAccepted() {
        // A non-empty licence key is checked by letting getModules parse it; any exception marks
        // it as invalid. An empty key skips the check.
        if (!"".equals(license.getText().trim())) {
            try {
                Global.getInstance().getModules(license.getText().trim());
            } catch (Exception ex) {
                license.selectAll();
                license.requestFocusInWindow();
                // Only the major.minor part of the version is shown. lastIndexOf returns 3 here,
                // so the substring is "6.3".
                String version = "6.3.002";
                int dotPos = version.lastIndexOf(".");
                if (dotPos >= 3) {
                    version = version.substring(0, dotPos);
                }
                setMessageToKeep(getAppResStr("Lizenzschluessel_nicht_gueltig_fuer_diese_Version") + " (" + version + ")",
                    license);
                return false;
            }
        }
        // The checks run in order, and the first failure focuses the offending field and rejects
        // the input. A directory is required unless the variant is "C"; a host is required unless
        // it is "L".
        if ("J".equals(dbType2.getSelectedKey()) && !"C".equals(jDbVariant.getSelectedKey()) && jDbFileDirectory.getFileName().trim().length() == 0) {
            jDbFileDirectory.requestFocusInWindow();
            setMessageToKeep(getTranslation("TEXT_IS_REQUIRED"), jDbFileDirectory);
            return false;
        }
        if ("J".equals(dbType2.getSelectedKey()) && !"L".equals(jDbVariant.getSelectedKey()) && jDbHostName.getText().trim().length() == 0) {
            jDbHostName.requestFocusInWindow();
            setMessageToKeep(getTranslation("TEXT_IS_REQUIRED"), jDbHostName);
            return false;
        }
        // Only when switching to "J" from another access type, with a file-based variant, must the
        // parent of the chosen directory exist and be writable. A path without a parent skips this
        // check.
        if ("J".equals(dbType2.getSelectedKey()) && previousAccessType != 3 && !"C".equals(jDbVariant.getSelectedKey())) {
            MustFile tstFile = jDbFileDirectory.getFile();
            if (tstFile.getParent() != null && !(tstFile.getParentFile().exists() && new MustFile(tstFile.getParentFile())
                .canWrite())) {
                jDbFileDirectory.requestFocusInWindow();
                setMessageToKeep("Verzeichnis nicht zug\u00e4nglich", tstFile);
                return false;
            }
        }
        // A trial connection is made only when the settings differ from the snapshot or no
        // database is connected. Because isConnectable closes all frames and tabs, an unchanged
        // dialog avoids that cost.
        if (isToConnect() && !isConnectable()) {
            setMessageToKeep(getAppResStr("Gewuenschte_Datenbankverbindung_nicht_akzeptiert") + ": "
                + getErrorMessage() + " - " + getAppResStr("Details_siehe") + " "
                + Global.getPerpustakaanUserDataDir() + File.separatorChar + "application.log");
            return false;
        }
        return true;
    }

    /**
     * True if no database is connected, if the type switched into "J" or "E", or if any connection
     * field differs from its snapshot. Any single difference is enough, and the checks do not stop
     * early.
     */
    private boolean isToConnect() {
        boolean result = false;
        if (!Global.getInstance().isDbConnected()) {
            result = true;
        }
        if ("J".equals(dbType2.getSelectedKey()) && previousAccessType != 3) {
            result = true;
        }
        if ("E".equals(dbType2.getSelectedKey()) && previousAccessType != 1) {
            result = true;
        }
        if (!jDbVariant.getSelectedKey().equals(previousJdbVariant)) {
            result = true;
        }
        if (!jDbFileDirectory.getFileName().equals(previousJavaDbDir)) {
            result = true;
        }
        if (!tfUrl.getText().equals(previousUrl)) {
            result = true;
        }
        if (!tfDriver.getText().equals(previousDriver)) {
            result = true;
        }
        if (!tfUser.getText().equals(previousUser)) {
            result = true;
        }
        if (!tfPassword.getPasswordText().equals(previousPassword)) {
            result = true;
        }
        return result;
    }

    @Override
    protected void act() {
        parmUpdate();

        if (isToConnect()) {
            // Tears down everything that holds the old connection before switching: running
            // processes, frames, tabs, global data objects and the term swapper, then the main and
            // help connections.
            GlobalInWui.getInstance().getInterruptibleProcessPool().terminateAll();
            MustFrame.closeAll();
            Main.getMainFrame().removeAllTabs();
            Global.getInstance().destroyGlobalDataObjects();
            GlobalInWui.getInstance().destroyGlobalDataObjects();
            Miscellaneous.setTermSwapping(null);
            Global.getInstance().mainConnectionHolder.closeConnection();
            HelpConn.close();

            Global.getInstance().invalidateConnections();
            Global.getInstance().connectionSpecification = ParamLoc.getConnectionSpecification();
            Global.getInstance().createOrCheckConnections();

            TableCreator tableCreator = new TableCreator();
            dbTodo = tableCreator.determineTodo();

            // For a database that needs all tables created, the creation UI runs on the new
            // connection. All data objects and connections are then torn down and opened a second
            // time so they start on the finished schema.
            if (TableCreator.CREATE_ALL == dbTodo) {
                TableCreationUI tableCreationUI = new TableCreationUI(ownerFrame, tableCreator);
                if (TableCreationUI.FAILED == tableCreationUI.perform(dbTodo)) {
                }
                Global.getInstance().destroyGlobalDataObjects();
                GlobalInWui.getInstance().destroyGlobalDataObjects();
                Miscellaneous.setTermSwapping(null);
                Global.getInstance().closeMainConnection();
                Global.getInstance().connectionPool.closeAllConnections();
                Global.getInstance().connectionSpecification = ParamLoc.getConnectionSpecification();
                Global.getInstance().createOrCheckConnections();
            }

            Global.getInstance().createGlobalDataObjects();
            GlobalInWui.getInstance().createGlobalDataObjects();
            // Term swapping is reinstalled only after the data objects exist; it reads its
            // replacements from the database.
            Miscellaneous.setTermSwapping(new TermSwapperViaDB(new DoTermReplaCached()));

            // A freshly created database receives the locally stored licence key, as long as that
            // key is not empty.
            if (TableCreator.CREATE_ALL == dbTodo) {
                if (!"".equals(ParamLoc.getLicenceKey())) {
                    Parameter.getInstance().set(Parameter.LICENCE_KEY, ParamLoc.getLicenceKey());
                }
            }
        }

        // An edited key is written to the database when one is connected, and it is always applied
        // to the modules and menu. An untouched but empty local key is instead filled from the
        // database key, when there is one.
        if (license.isModified()) {
            if (Global.getInstance().isDbConnected()) {
                Logger.getInstance().debug(getClass(), "changing licence key in database");
                Parameter.getInstance().set(Parameter.LICENCE_KEY, license.getText().trim());
            }
            Global.getInstance().applyModules(license.getText().trim());
            Main.rebuildMainMenu();
        } else if (Global.getInstance().isDbConnected() && "".equals(license.getText().trim()) && !"".equals(
            Parameter.getInstance().getValue(Parameter.LICENCE_KEY))) {
            ParamLoc.setLicenceKey(Parameter.getInstance().getValue(Parameter.LICENCE_KEY));
            Global.getInstance().applyModules(Parameter.getInstance().getValue(Parameter.LICENCE_KEY));
            Main.rebuildMainMenu();
        }
    }

    /**
     * Trial-connects with the values in the dialog, not the stored ones, after closing all frames
     * and tabs. Switching between the embedded variant ("L") and the server variant ("S") first
     * shuts down whichever local database the stored variant had running. The access types "O" and
     * "A" always yield false.
     */
    private boolean isConnectable() {
        boolean success;

        GlobalInWui.getInstance().getInterruptibleProcessPool().terminateAll();
        MustFrame.closeAll();
        Main.getMainFrame().removeAllTabs();

        if ("J".equals(dbType2.getSelectedKey())) {
            if ("L".equals(jDbVariant.getSelectedKey())) {
                // Leaving a running local server takes a fixed 10-second wait after the shutdown
                // before the embedded driver opens the files.
                if ("S".equals(ParamLoc.getJDbType())) {
                    Global.getInstance().shutdownLocalDBIfStarted();
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException iex) {
                        Logger.getInstance().error(getClass(), iex);
                    }
                } else {
                    // If the directory changed, the embedded database at the previous directory is
                    // shut down first. mkdir then makes sure the new directory exists; create=true
                    // lets Derby create the database under it.
                    if (previousJavaDbDir != null && previousJavaDbDir.length() > 0 && !jDbFileDirectory.getFileName()
                        .equals(previousJavaDbDir)) {
                        Global.getInstance().shutdownLocalDBEmbedded(previousJavaDbDir + File.separatorChar
                            + "perpustakaan");
                    }
                    jDbFileDirectory.getFile().mkdir();
                }
                success = isConnectable("jdbc:derby:" + jDbFileDirectory
                    .getFileName() + File.separatorChar + "perpustakaan;create=true",
                    ApplConstStd.JAVA_DB_EMBEDDED_DRIVER, "default", "default");
            } else if ("S".equals(jDbVariant.getSelectedKey())) {
                if ("L".equals(ParamLoc.getJDbType())) {
                    Global.getInstance().shutdownLocalDBEmbedded(jDbFileDirectory
                        .getFileName() + File.separatorChar + "perpustakaan");
                } else {
                    jDbFileDirectory.getFile().mkdir();
                }
                Global.getInstance().startLocalDB(jDbHostName.getText(), jDbFileDirectory.getFileName());
                // The server is polled with a 3-second sleep before each attempt until a client
                // connection succeeds or 18 seconds have passed. With fast attempts, that is at
                // most five tries, and once the time is up no further attempt is made.
                long t = System.currentTimeMillis();
                success = false;
                // poll until the started server accepts connections or the time is up
                do {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException iex) {
                        Logger.getInstance().error(getClass(), iex);
                    }
                } while (System.currentTimeMillis() - t < 18000 && !(success = isConnectable(
                    "jdbc:derby://" + jDbHostName.getText() + ":1527/perpustakaan;create=true",
                    "org.apache.derby.jdbc.ClientDriver", "default", "default")));
            } else {
                // Variant "C" only connects as a client to port 1527 on the host. A previously
                // embedded database is shut down only after success, while a stored local server
                // is shut down whenever the previous variant was "S".
                success = isConnectable(
                    "jdbc:derby://" + jDbHostName.getText() + ":1527/perpustakaan;create=true",
                    "org.apache.derby.jdbc.ClientDriver", "default", "default");
                if (success && "L".equals(ParamLoc.getJDbType())) {
                    Global.getInstance().shutdownLocalDBEmbedded(jDbFileDirectory
                        .getFileName() + File.separatorChar + "perpustakaan");
                } else if ("S".equals(ParamLoc.getJDbType())) {
                    Global.getInstance().shutdownLocalDBIfStarted();
                }
            }
        } else if ("E".equals(dbType2.getSelectedKey())) {
            success = isConnectable(tfUrl.getText(), tfDriver.getText(), tfUser.getText(), tfPassword.getPasswordText());
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Copies every field into ParamLoc and persists them with updateParam. The URL, driver and
     * licence key are trimmed, but the host, user and password are stored as typed.
     */
    private void parmUpdate() {
        if ("J".equals(dbType2.getSelectedKey())) {
            ParamLoc.setAccessType(3);
        }
        if ("A".equals(dbType2.getSelectedKey())) {
            ParamLoc.setAccessType(2);
        }
        if ("O".equals(dbType2.getSelectedKey())) {
            ParamLoc.setAccessType(0);
        }
        if ("E".equals(dbType2.getSelectedKey())) {
            ParamLoc.setAccessType(1);
        }
        ParamLoc.setJDbType(jDbVariant.getSelectedKey());
        ParamLoc.setJDbDir(jDbFileDirectory.getFileName());
        ParamLoc.setJDbHost(jDbHostName.getText());
        ParamLoc.setUrl(tfUrl.getText().trim());
        ParamLoc.setDriverName(tfDriver.getText().trim());
        ParamLoc.setDbUser(tfUser.getText());
        ParamLoc.setDbPassword(tfPassword.getPasswordText());
        ParamLoc.setLicenceKey(license.getText().trim());
        ParamLoc.updateParam();
    }

    /**
     * Read by callers after act to learn whether the tables had to be created.
     */
    public int getDbTodo() {
        return dbTodo;
    }

}
