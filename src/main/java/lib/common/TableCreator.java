/*
 * Checks for and creates the program's tables through Global's main connection, which must already
 * be open.
 */
package lib.common;

import de.must.wuic.TableCreationUI;

import java.sql.SQLException;
import java.sql.Statement;

/** Creates the program's tables in the database of the main connection. */
public final class TableCreator implements TableCreationUI.Creator {
    /** The database lacks the program's tables. */
    public static final int CREATE_ALL = 0;
    public static final int NOTHING_TO_DO = 1;

    public int determineTodo() {
        // Any SQLException, a missing table included, reads as CREATE_ALL; only Parameter is
        // probed, so a database with Parameter but without TermRepla counts as NOTHING_TO_DO.
        try (Statement statement = Global.getInstance().getConnection().createStatement()) {
            statement.executeQuery("SELECT COUNT(*) FROM Parameter").close();
            return NOTHING_TO_DO;
        } catch (SQLException ex) {
            return CREATE_ALL;
        }
    }

    @Override
    public void createTables(int todo) throws SQLException {
        try (Statement statement = Global.getInstance().getConnection().createStatement()) {
            statement.executeUpdate("CREATE TABLE Parameter (Kennung VARCHAR(100) NOT NULL PRIMARY KEY, Wert VARCHAR(2000))");
            statement.executeUpdate("CREATE TABLE TermRepla (Begriff VARCHAR(200) NOT NULL PRIMARY KEY, Ersatz VARCHAR(200) NOT NULL)");
        }
    }
}
