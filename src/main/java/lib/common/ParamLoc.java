package lib.common;

import de.must.io.Logger;
import de.must.middle.ApplConstStd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/** The local parameters, kept in a properties file in the user data directory. */
public final class ParamLoc {
    private static final File FILE = new File(Global.getPerpustakaanUserDataDir(), "ParamLoc.properties");
    private static final Properties PARAMS = new Properties();

    static {
        try (InputStream in = new FileInputStream(FILE)) {
            PARAMS.load(in);
        } catch (IOException ex) {
            // No parameters stored yet: the defaults hold.
        }
    }

    /** Where and how to connect to a database. */
    public record ConnectionSpecification(String url, String driver, String user, String password) {
    }

    /** 0 O, 1 E, 2 A, 3 J; 3 on a first start. */
    public static int getAccessType() {
        return Integer.parseInt(PARAMS.getProperty("AccessType", "3"));
    }

    public static void setAccessType(int accessType) {
        PARAMS.setProperty("AccessType", String.valueOf(accessType));
    }

    /** The Derby variant: L local embedded, S local server, C client. */
    public static String getJDbType() {
        return PARAMS.getProperty("JDbType", "L");
    }

    public static void setJDbType(String jDbType) {
        PARAMS.setProperty("JDbType", jDbType);
    }

    public static String getJDbDir() {
        return PARAMS.getProperty("JDbDir", "");
    }

    public static void setJDbDir(String jDbDir) {
        PARAMS.setProperty("JDbDir", jDbDir);
    }

    public static String getJDbHost() {
        return PARAMS.getProperty("JDbHost", "");
    }

    public static void setJDbHost(String jDbHost) {
        PARAMS.setProperty("JDbHost", jDbHost);
    }

    public static String getUrl() {
        return PARAMS.getProperty("Url", "");
    }

    public static void setUrl(String url) {
        PARAMS.setProperty("Url", url);
    }

    public static String getDriverName() {
        return PARAMS.getProperty("DriverName", "");
    }

    public static void setDriverName(String driverName) {
        PARAMS.setProperty("DriverName", driverName);
    }

    public static String getDbUser() {
        return PARAMS.getProperty("DbUser", "");
    }

    public static void setDbUser(String dbUser) {
        PARAMS.setProperty("DbUser", dbUser);
    }

    public static String getDbPassword() {
        return PARAMS.getProperty("DbPassword", "");
    }

    public static void setDbPassword(String dbPassword) {
        PARAMS.setProperty("DbPassword", dbPassword);
    }

    public static String getLicenceKey() {
        return PARAMS.getProperty("LicenceKey", "");
    }

    public static void setLicenceKey(String licenceKey) {
        PARAMS.setProperty("LicenceKey", licenceKey);
    }

    public static void updateParam() {
        FILE.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(FILE)) {
            PARAMS.store(out, null);
        } catch (IOException ex) {
            Logger.getInstance().error(ParamLoc.class, ex);
        }
    }

    /**
     * J/L: the embedded database under the directory; J/S and J/C: the database of the Derby
     * network server on the host, port 1527; other access types: URL, driver, user and password.
     */
    public static ConnectionSpecification getConnectionSpecification() {
        if (getAccessType() != 3) {
            return new ConnectionSpecification(getUrl(), getDriverName(), getDbUser(), getDbPassword());
        }
        if ("L".equals(getJDbType())) {
            return new ConnectionSpecification("jdbc:derby:" + getJDbDir() + File.separatorChar + "perpustakaan",
                ApplConstStd.JAVA_DB_EMBEDDED_DRIVER, "default", "default");
        }
        return new ConnectionSpecification("jdbc:derby://" + getJDbHost() + ":1527/perpustakaan",
            "org.apache.derby.jdbc.ClientDriver", "default", "default");
    }
}
