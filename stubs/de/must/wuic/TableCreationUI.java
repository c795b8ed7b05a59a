// Stand-in for the de.must framework's table creation dialog, which can't be had: runs the
// creator and logs a failure; it shows nothing.
package de.must.wuic;

import de.must.io.Logger;

import java.awt.Frame;

public class TableCreationUI {
    /** Creates the tables that a database lacks. */
    public interface Creator {
        void createTables(int todo) throws Exception;
    }

    public static final int FAILED = 9;
    private final Creator creator;

    public TableCreationUI(Frame owner, Creator creator) {
        this.creator = creator;
    }

    /** 0 when the tables were created, FAILED when that failed. */
    public int perform(int todo) {
        try {
            creator.createTables(todo);
            return 0;
        } catch (Exception ex) {
            Logger.getInstance().error(getClass(), ex);
            return FAILED;
        }
    }
}
