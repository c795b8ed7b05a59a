/*
 * Closes the connection that a connection test left in LocalParameterDialog's shared field.
 */
package lib.wui;

import de.must.io.Logger;
import de.must.wuic.LocalParameterDialog;

import java.sql.SQLException;

/** The connection that a connection test opened. */
final class HelpConn {
    static void close() {
        try {
            if (LocalParameterDialog.testConnection != null) {
                LocalParameterDialog.testConnection.close();
            }
        } catch (SQLException ex) {
            Logger.getInstance().error(HelpConn.class, ex);
        }
        // The field is reset even when close throws, so the next test starts from null.
        LocalParameterDialog.testConnection = null;
    }
}
