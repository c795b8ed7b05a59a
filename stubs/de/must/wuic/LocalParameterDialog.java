// Stand-in for the de.must framework's dialog of local parameters, which can't be had: tabs of
// parameters, the database access fields and a connection test over JDBC.
package de.must.wuic;

import de.must.io.Logger;
import de.must.util.Miscellaneous;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Map;

import javax.swing.JTabbedPane;

public abstract class LocalParameterDialog extends ParameterDialog {
    private static final Map<String, String> TRANSLATIONS = Map.of("TEXT_DATABASE", "Datenbank",
        "TEXT_DB_FILE_LOCATION", "Datenbank-Variante", "TEXT_DB_FILE_DIRECTORY", "Datenbank-Verzeichnis",
        "TEXT_INFOS_ABOUT_THE_LICENCE", "Lizenz", "TEXT_LICENSE_KEY", "Lizenzschl\u00fcssel",
        "TEXT_IS_REQUIRED", "Eingabe erforderlich");
    /** The connection that the last successful connection test opened. */
    public static Connection testConnection;
    public final KeyChoice dbType2 = new KeyChoice(new String[] {"O", "E", "A", "J"}, "ODBC", "JDBC",
        "MS Access", "Java DB");
    public final KeyChoice jDbVariant = new KeyChoice(new String[] {"L", "S", "C"}, "lokal eingebettet",
        "lokaler Server", "Client");
    public DirectorySpecification jDbFileDirectory;
    public MustTextField jDbHostName;
    protected String previousJdbVariant;
    protected String previousJavaDbDir;
    private JTabbedPane tabs;
    private String errorMessage = "";

    protected LocalParameterDialog(Frame ownerFrame) {
        super(ownerFrame);
    }

    protected void newPanel(String title) {
        if (tabs == null) {
            add(tabs = new JTabbedPane());
        }
        tabs.addTab(title, currentAttributeList = new AttributeList());
    }

    protected String getTranslation(String key) {
        return Miscellaneous.swapTerms(TRANSLATIONS.getOrDefault(key, key));
    }

    protected void setPreviousValues() {
        previousJdbVariant = jDbVariant.getSelectedKey();
        previousJavaDbDir = jDbFileDirectory.getFileName();
    }

    /** Opens a connection as testConnection; on failure the error is logged and kept. */
    protected boolean isConnectable(String url, String driver, String user, String password) {
        try {
            Class.forName(driver);
            testConnection = DriverManager.getConnection(url, user, password);
            return true;
        } catch (Exception ex) {
            Logger.getInstance().error(getClass(), ex);
            errorMessage = ex.toString();
            return false;
        }
    }

    protected String getErrorMessage() {
        return errorMessage;
    }
}
