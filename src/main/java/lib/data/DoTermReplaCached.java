package lib.data;

import de.must.io.Logger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;

import lib.common.Global;

/** The term replacement table, read once from the database of the main connection: term to replacement. */
public final class DoTermReplaCached extends LinkedHashMap<String, String> {
    public DoTermReplaCached() {
        try (Statement statement = Global.getInstance().getConnection().createStatement();
            ResultSet result = statement.executeQuery("SELECT Begriff, Ersatz FROM TermRepla")) {
            while (result.next()) {
                put(result.getString(1), result.getString(2));
            }
        } catch (SQLException ex) {
            Logger.getInstance().error(getClass(), ex);
        }
    }
}
