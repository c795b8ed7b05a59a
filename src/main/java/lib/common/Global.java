package lib.common;

import de.must.io.Logger;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.awt.print.Printable;
import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.apache.derby.drda.NetworkServerControl;

/**
 * The program's globals: the database connections, the local Derby network server, the licensed
 * modules and the spine labels waiting to be printed.
 */
public final class Global {
    /** Licence keys are valid for this version only, see isDifferentKeyEachVersion. */
    private static final String VERSION = "6.3";
    private static final String PROFESSIONAL = "PRO";
    /** Verifies licence keys; the private key that signs them is not part of the program. */
    private static final String LICENCE_PUBLIC_KEY = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEAb01kf1r/BKR+hnf5G9vsNjO1BAjDHbo"
        + "eOnrZjg7QsE4Hkt1HzSsJJT+joO46lqvUBwdQL5z/eZRqFsIcNfWpA==";
    private static final int LABEL_COLUMNS = 3;
    private static final int LABEL_ROWS = 8;
    private static final Global INSTANCE = new Global();

    static {
        getPerpustakaanUserDataDir().mkdirs();
        Logger.getInstance().setLogFile(new File(getPerpustakaanUserDataDir(), "application.log"));
        System.setProperty("derby.stream.error.file", new File(getPerpustakaanUserDataDir(), "derby.log").getPath());
    }

    public final ConnectionHolder mainConnectionHolder = new ConnectionHolder();
    public final ConnectionPool connectionPool = new ConnectionPool();
    public ParamLoc.ConnectionSpecification connectionSpecification;
    /** The texts of the spine labels that wait to be printed. */
    public final List<String> labels = new ArrayList<>();
    private List<String> modules = List.of();
    private NetworkServerControl localServer;

    private Global() {
        connectionPool.add(mainConnectionHolder);
    }

    public static Global getInstance() {
        return INSTANCE;
    }

    public static File getPerpustakaanUserDataDir() {
        return new File(System.getProperty("user.home"), ".bibliothek");
    }

    /** The program keeps no directory that all users share, so its data lie in the user's. */
    public File getAllUserDir() {
        return getPerpustakaanUserDataDir();
    }

    public static boolean isDifferentKeyEachVersion() {
        return true;
    }

    public static boolean isEvaluation() {
        return INSTANCE.modules.isEmpty();
    }

    public static boolean isProfessional() {
        return INSTANCE.modules.contains(PROFESSIONAL);
    }

    /**
     * The modules that a valid key unlocks. A key is the modules joined by "+", a "-" and the
     * URL-safe Base64 of a signature over the modules and the version; any other key throws.
     */
    public List<String> getModules(String key) throws GeneralSecurityException {
        int dash = key.lastIndexOf('-');
        String moduleList = key.substring(0, dash);
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initVerify(KeyFactory.getInstance("EC").generatePublic(
            new X509EncodedKeySpec(Base64.getDecoder().decode(LICENCE_PUBLIC_KEY))));
        signature.update((moduleList + " " + VERSION).getBytes(StandardCharsets.UTF_8));
        if (!signature.verify(Base64.getUrlDecoder().decode(key.substring(dash + 1)))) {
            throw new GeneralSecurityException("invalid licence key");
        }
        return List.of(moduleList.split("\\+"));
    }

    /** Applies the modules of a valid key, and none (evaluation) for an empty or invalid one. */
    public void applyModules(String key) {
        try {
            modules = getModules(key);
        } catch (Exception ex) {
            modules = List.of();
        }
    }

    public String getLicenseDescription() {
        return isEvaluation() ? "Keine Module lizenziert" : "Lizenzierte Module: " + String.join(", ", modules);
    }

    public Connection getConnection() {
        return mainConnectionHolder.connection;
    }

    public boolean isDbConnected() {
        return getConnection() != null;
    }

    /** Opens the main connection unless it is open; for a stored S the local server starts first, unless it runs. */
    public void createOrCheckConnections() {
        if (isDbConnected()) {
            return;
        }
        try {
            if (ParamLoc.getAccessType() == 3 && "S".equals(ParamLoc.getJDbType()) && localServer == null) {
                startLocalDB(ParamLoc.getJDbHost(), ParamLoc.getJDbDir());
            }
            Class.forName(connectionSpecification.driver());
            mainConnectionHolder.connection = DriverManager.getConnection(connectionSpecification.url(),
                connectionSpecification.user(), connectionSpecification.password());
        } catch (Exception ex) {
            Logger.getInstance().error(getClass(), ex);
        }
    }

    public void closeMainConnection() {
        mainConnectionHolder.closeConnection();
    }

    public void invalidateConnections() {
        connectionPool.closeAllConnections();
    }

    public void createGlobalDataObjects() {
        Parameter.instance = new Parameter();
    }

    public void destroyGlobalDataObjects() {
        Parameter.instance = null;
    }

    /** Starts Derby's network server on the host, port 1527, for the databases in dir, and waits till it answers. */
    public void startLocalDB(String host, String dir) {
        shutdownLocalDBIfStarted();
        System.setProperty("derby.system.home", dir);
        // The embedded engine reads derby.system.home when it boots: an empty path shuts it down.
        shutdownLocalDBEmbedded("");
        try {
            localServer = new NetworkServerControl(InetAddress.getByName(host), 1527);
            localServer.start(null);
            for (int i = 0; i < 50; i++) {
                try {
                    localServer.ping();
                    return;
                } catch (Exception ex) {
                    Thread.sleep(200);
                }
            }
        } catch (Exception ex) {
            Logger.getInstance().error(getClass(), ex);
        }
    }

    public void shutdownLocalDBIfStarted() {
        if (localServer != null) {
            try {
                localServer.shutdown();
            } catch (Exception ex) {
                Logger.getInstance().error(getClass(), ex);
            }
            localServer = null;
        }
    }

    public void shutdownLocalDBEmbedded(String path) {
        try {
            DriverManager.getConnection("jdbc:derby:" + path + ";shutdown=true");
        } catch (SQLException ex) {
            // Derby reports even a successful shut down as an exception.
            Logger.getInstance().debug(getClass(), ex.getMessage());
        }
    }

    /** Prints the pending labels through the print system; printed labels are pending no more. */
    public void printLabels(int exhausted) {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(getLabelPrintable(exhausted));
        try {
            if (job.printDialog()) {
                job.print();
                labels.clear();
            }
        } catch (PrinterException ex) {
            Logger.getInstance().error(getClass(), ex);
        }
    }

    /**
     * Draws the pending labels onto sheets of LABEL_ROWS rows of LABEL_COLUMNS positions, row by
     * row, leaving the first exhausted positions empty.
     */
    public Printable getLabelPrintable(int exhausted) {
        List<String> texts = new ArrayList<>(labels);
        int perSheet = LABEL_ROWS * LABEL_COLUMNS;
        return (graphics, pageFormat, pageIndex) -> {
            int first = Math.max(exhausted, pageIndex * perSheet);
            int end = Math.min(exhausted + texts.size(), (pageIndex + 1) * perSheet);
            if (first >= end) {
                return Printable.NO_SUCH_PAGE;
            }
            double width = pageFormat.getImageableWidth() / LABEL_COLUMNS;
            double height = pageFormat.getImageableHeight() / LABEL_ROWS;
            for (int position = first; position < end; position++) {
                int cell = position % perSheet;
                graphics.drawString(texts.get(position - exhausted),
                    (int) (pageFormat.getImageableX() + cell % LABEL_COLUMNS * width) + 4,
                    (int) (pageFormat.getImageableY() + cell / LABEL_COLUMNS * height) + 14);
            }
            return Printable.PAGE_EXISTS;
        };
    }

    /** Holds an open connection. */
    public static final class ConnectionHolder {
        private Connection connection;

        public void closeConnection() {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (SQLException ex) {
                Logger.getInstance().error(Global.class, ex);
            }
            connection = null;
        }
    }

    /** The holders of the connections that the program opened. */
    public static final class ConnectionPool extends ArrayList<ConnectionHolder> {
        public void closeAllConnections() {
            forEach(ConnectionHolder::closeConnection);
        }
    }
}
