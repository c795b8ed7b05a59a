package lib.common;

import de.must.io.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** The parameter table of the database of the main connection: a value for each key. */
public final class Parameter {
    public static final String LICENCE_KEY = "LicenceKey";
    /** Made and dropped by Global with the global data objects. */
    static Parameter instance;

    public static Parameter getInstance() {
        return instance;
    }

    public void set(String key, String value) {
        Connection connection = Global.getInstance().getConnection();
        try (PreparedStatement update = connection.prepareStatement("UPDATE Parameter SET Wert = ? WHERE Kennung = ?")) {
            update.setString(1, value);
            update.setString(2, key);
            if (update.executeUpdate() == 0) {
                try (PreparedStatement insert = connection.prepareStatement(
                    "INSERT INTO Parameter (Kennung, Wert) VALUES (?, ?)")) {
                    insert.setString(1, key);
                    insert.setString(2, value);
                    insert.executeUpdate();
                }
            }
        } catch (SQLException ex) {
            Logger.getInstance().error(getClass(), ex);
        }
    }

    /** The value stored for the key, "" when there is none. */
    public String getValue(String key) {
        try (PreparedStatement select = Global.getInstance().getConnection().prepareStatement("SELECT Wert FROM Parameter WHERE Kennung = ?")) {
            select.setString(1, key);
            ResultSet result = select.executeQuery();
            return result.next() ? result.getString(1) : "";
        } catch (SQLException ex) {
            Logger.getInstance().error(getClass(), ex);
            return "";
        }
    }
}
