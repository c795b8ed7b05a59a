/*
 * Drives a start of the program from a fresh, empty home directory. emptyHome points user.home at
 * a new temporary directory. startAndAcceptDefaults then runs Main on its own thread, polls the
 * open windows and confirms each showing FrParamBas dialog with OK on the event dispatch thread.
 * components flattens a container's component tree so that tests can search it.
 */
package lib.wui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import de.must.wuic.ParameterDialog;

/** Starts the program in an empty home as a new user would, and walks its dialogs. */
final class ProgramStart {
    static void emptyHome() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
    }

    /** With no database the base parameters open at once: OK takes their defaults. */
    static void startAndAcceptDefaults() throws Exception {
        emptyHome();
        Thread main = new Thread(() -> Main.main(new String[0]));
        main.start();
        // Polls every 100 ms for at most 600 rounds, about 60 seconds, and stops sooner once the
        // main thread has ended.
        for (int i = 0; main.isAlive() && i < 600; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof FrParamBas && window.isShowing()) {
                    // Swing components must be driven on the event dispatch thread, and waiting
                    // here means the next round only looks at the windows after OK has been
                    // handled.
                    SwingUtilities.invokeAndWait(() -> ok((FrParamBas) window));
                }
            }
            Thread.sleep(100);
        }
        main.join();
    }

    static void ok(ParameterDialog dialog) {
        // Sends the same action command that the dialog's OK button carries, as if the button had
        // been pressed.
        dialog.actionPerformed(new ActionEvent(dialog, 0, "OK"));
    }

    /**
     * Depth first: each component is followed by all the components nested inside it, at any
     * depth.
     */
    static List<Component> components(Container container) {
        List<Component> all = new ArrayList<>();
        for (Component component : container.getComponents()) {
            all.add(component);
            if (component instanceof Container) {
                all.addAll(components((Container) component));
            }
        }
        return all;
    }
}
