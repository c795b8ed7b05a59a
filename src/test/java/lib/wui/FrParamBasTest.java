/*
 * Drives the base-parameter dialog through its fields, buttons and message line against real Derby
 * databases. The tests check what the dialog shows, which inputs it refuses, what OK writes to the
 * properties file and when it reconnects. All tests share one program start and the static state
 * of Global and ParamLoc, so tests that change the access type, licence key or term replacements
 * put them back.
 */
package lib.wui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.must.middle.ApplConstStd;
import de.must.util.Miscellaneous;
import de.must.wuic.KeyChoice;
import de.must.wuic.ParameterDialog;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Properties;

import javax.swing.AbstractButton;

import lib.common.Global;
import lib.common.ParamLoc;
import lib.common.Parameter;
import lib.common.TableCreator;

import org.junit.BeforeClass;
import org.junit.Test;

public class FrParamBasTest {
    private static final String CONNECTABLE = "Verbindung m\u00f6glich.";
    private static final String REQUIRED = "Eingabe erforderlich";

    @BeforeClass
    public static void start() throws Exception {
        ProgramStart.startAndAcceptDefaults();
    }

    private static FrParamBas dialog() {
        return new FrParamBas(Main.getMainFrame());
    }

    /**
     * Selects the option at index by clicking that child component, which is cast to a button.
     */
    private static void click(KeyChoice choice, int index) {
        ((AbstractButton) choice.getComponent(index)).doClick();
    }

    /**
     * Clicks each button captioned "Verbindung testen" anywhere in the dialog and returns the
     * message line, which holds the outcome.
     */
    private static String connect(FrParamBas dialog) {
        for (Component component : ProgramStart.components(dialog.getContentPane())) {
            if (component instanceof AbstractButton && ((AbstractButton) component).getText().equals("Verbindung testen")) {
                ((AbstractButton) component).doClick();
            }
        }
        return dialog.messageLine.getText();
    }

    /**
     * Reads the file from disk rather than ParamLoc, whose setters change memory only until
     * updateParam, so this shows what was saved.
     */
    private static Properties stored() throws Exception {
        Properties stored = new Properties();
        try (InputStream in = new FileInputStream(new File(Global.getPerpustakaanUserDataDir(), "ParamLoc.properties"))) {
            stored.load(in);
        }
        return stored;
    }

    @Test
    public void startWithoutDatabaseOpensBaseParametersWhoseOkCreatesTheDatabase() throws Exception {
        // After the start, the database is connected and has its tables, the Extras menu has its
        // two entries, and the stored directory is databases under the user data directory.
        assertTrue(Global.getInstance().isDbConnected());
        assertEquals(TableCreator.NOTHING_TO_DO, new TableCreator().determineTodo());
        assertEquals(2, Main.getMainFrame().getJMenuBar().getMenu(0).getItemCount());
        assertEquals(new File(Global.getPerpustakaanUserDataDir(), "databases").getPath(), stored().getProperty("JDbDir"));
    }

    @Test
    public void showsStoredSettingsAndEnablesFieldsByVariant() throws Exception {
        FrParamBas dialog = dialog();
        // With the stored defaults J and L, the host field is off, and in evaluation the E option
        // is disabled.
        assertEquals("J", dialog.dbType2.getSelectedKey());
        assertEquals("L", dialog.jDbVariant.getSelectedKey());
        assertEquals(ParamLoc.getJDbDir(), dialog.jDbFileDirectory.getText());
        assertFalse(dialog.jDbHostName.isEnabled());
        assertFalse("E needs the professional module", dialog.dbType2.getComponent(1).isEnabled());
        // Index 1 is variant S, which enables the host field and fills in this machine's address;
        // index 2 is C, which empties the host and disables the directory.
        click(dialog.jDbVariant, 1);
        assertTrue(dialog.jDbHostName.isEnabled());
        assertEquals(InetAddress.getLocalHost().getHostAddress(), dialog.jDbHostName.getText());
        click(dialog.jDbVariant, 2);
        assertEquals("", dialog.jDbHostName.getText());
        assertFalse(dialog.jDbFileDirectory.isEnabled());
    }

    @Test
    public void connectionTestShowsOutcomeAndLogsFailure() throws Exception {
        FrParamBas dialog = dialog();
        // The embedded default connects; the client variant then fails because no server listens
        // on localhost, and the message names the exception and the log file's path.
        assertEquals(CONNECTABLE, connect(dialog));
        click(dialog.jDbVariant, 2);
        dialog.jDbHostName.setText("localhost");
        String failure = connect(dialog);
        assertTrue(failure, failure.contains("ConnectException") && failure.endsWith(File.separator + "application.log"));
        assertTrue(Files.readString(new File(Global.getPerpustakaanUserDataDir(), "application.log").toPath())
            .contains("Error connecting to server localhost"));
        // Index 0 leaves J for another access type, and the test connection fails.
        click(dialog.dbType2, 0);
        assertTrue(connect(dialog).startsWith("Verbindungstest nicht gegl\u00fcckt"));
        // A dialog built afterwards starts on the access type set in memory; the in-memory Derby
        // URL connects, and finally puts J back for the other tests.
        ParamLoc.setAccessType(1);
        ParamLoc.setUrl("jdbc:derby:memory:e;create=true");
        ParamLoc.setDriverName(ApplConstStd.JAVA_DB_EMBEDDED_DRIVER);
        try {
            assertEquals(CONNECTABLE, connect(dialog()));
        } finally {
            ParamLoc.setAccessType(3);
        }
    }

    @Test
    public void serverVariantStartsDerbyNetworkServer() throws Exception {
        FrParamBas dialog = dialog();
        click(dialog.jDbVariant, 1);
        dialog.jDbHostName.setText("localhost");
        try {
            // Variant S first starts Derby's network server on port 1527; the cleanup stops it and
            // reopens the main connection from Global's specification.
            assertEquals(CONNECTABLE, connect(dialog));
        } finally {
            Global.getInstance().shutdownLocalDBIfStarted();
            Global.getInstance().closeMainConnection();
            Global.getInstance().createOrCheckConnections();
        }
    }

    @Test
    public void inputChecksRefuseInTheCodesOrder() throws Exception {
        // The key is set only while the dialog is built, so the dialog holds it but ParamLoc does
        // not; the key check runs before the directory check, and its message ends with the
        // version.
        ParamLoc.setLicenceKey("ABC-123");
        FrParamBas dialog = dialog();
        ParamLoc.setLicenceKey("");
        dialog.jDbFileDirectory.setText("");
        assertFalse(dialog.isInputAccepted());
        assertTrue("the key comes first", dialog.messageLine.getText().endsWith("(6.3)"));
        dialog = dialog();
        dialog.jDbFileDirectory.setText("");
        assertFalse(dialog.isInputAccepted());
        assertEquals(REQUIRED, dialog.messageLine.getText());
        dialog = dialog();
        click(dialog.jDbVariant, 1);
        dialog.jDbHostName.setText("");
        assertFalse(dialog.isInputAccepted());
        assertEquals(REQUIRED, dialog.messageLine.getText());
        // The dialog starts on access type E and is switched to J inside the dialog; a directory
        // under a missing parent is then refused.
        ParamLoc.setAccessType(1);
        dialog = dialog();
        ParamLoc.setAccessType(3);
        click(dialog.dbType2, 3);
        dialog.jDbFileDirectory.setText("/nonexistent/parent/databases");
        assertFalse(dialog.isInputAccepted());
        assertEquals("Verzeichnis nicht zug\u00e4nglich", dialog.messageLine.getText());
    }

    @Test
    public void okSavesAndReconnectsOnlyOnChangedSettings() throws Exception {
        Connection connection = Global.getInstance().getConnection();
        ProgramStart.ok(dialog());
        assertSame(connection, Global.getInstance().getConnection());
        FrParamBas dialog = dialog();
        String directory = Files.createTempDirectory("databases").toString();
        dialog.jDbFileDirectory.setText(directory);
        // A new directory makes OK close the dialog and reconnect; the empty directory needed all
        // tables, which now exist, and the new directory is stored.
        ProgramStart.ok(dialog);
        assertFalse(dialog.isDisplayable());
        assertNotSame(connection, Global.getInstance().getConnection());
        assertEquals(TableCreator.CREATE_ALL, dialog.getDbTodo());
        assertEquals(TableCreator.NOTHING_TO_DO, new TableCreator().determineTodo());
        assertEquals(directory, stored().getProperty("JDbDir"));
    }

    @Test
    public void licenceKeyFailingTheCheckIsRefusedAndAKeyInTheDatabaseIsTakenOver() throws Exception {
        ParamLoc.setLicenceKey("ABC-123");
        FrParamBas dialog = dialog();
        ParamLoc.setLicenceKey("");
        // A key that fails the signature check keeps the dialog open and is not stored.
        ProgramStart.ok(dialog);
        assertEquals("Lizenzschl\u00fcssel nicht g\u00fcltig f\u00fcr diese Version (6.3)", dialog.messageLine.getText());
        assertTrue(dialog.isDisplayable());
        assertFalse(stored().containsValue("ABC-123"));
        // A key in the database's parameter table replaces the local one on OK; that key fails
        // verification too, so no modules apply and the program stays in evaluation.
        Parameter.getInstance().set(Parameter.LICENCE_KEY, "DB-1");
        try {
            ProgramStart.ok(dialog());
            assertEquals("DB-1", ParamLoc.getLicenceKey());
            assertTrue(Global.isEvaluation());
        } finally {
            Parameter.getInstance().set(Parameter.LICENCE_KEY, "");
            ParamLoc.setLicenceKey("");
        }
    }

    @Test
    public void termReplacementsInTheDatabaseChangeTextsFromTheNextConnectOn() throws Exception {
        try (PreparedStatement insert = Global.getInstance().getConnection().prepareStatement(
            "INSERT INTO TermRepla (Begriff, Ersatz) VALUES (?, ?)")) {
            insert.setString(1, "Kennwort");
            insert.setString(2, "Passwort");
            insert.executeUpdate();
        }
        // The replacement table was read at the last connect, so the new row is not used yet. It
        // takes effect after the main connection is closed and OK reconnects, and clearing the
        // swapper brings back the plain text.
        assertEquals("Kennwort", ParameterDialog.getAppResStr("Kennwort"));
        Global.getInstance().closeMainConnection();
        ProgramStart.ok(dialog());
        assertEquals("Passwort", ParameterDialog.getAppResStr("Kennwort"));
        Miscellaneous.setTermSwapping(null);
        assertEquals("Kennwort", ParameterDialog.getAppResStr("Kennwort"));
    }
}
