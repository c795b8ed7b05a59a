/*
 * Checks the spine-label dialog's title for each tab and the warnings its ordering buttons log. It
 * also checks the printing tab with and without pending labels, and where Global's label printable
 * places the labels on a sheet. Global's label list is shared by all tests, so it is emptied after
 * each one.
 */
package lib.wui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.must.wuic.MustIntField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import lib.common.Global;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class FrSbLabelPrintBreTest {
    @BeforeClass
    public static void emptyHome() throws Exception {
        ProgramStart.emptyHome();
    }

    @After
    public void noLabels() {
        Global.getInstance().labels.clear();
    }

    /**
     * The dialog's content pane has a BorderLayout whose center holds the tabs.
     */
    private static JTabbedPane tabs(FrSbLabelPrintBre dialog) {
        return (JTabbedPane) ((BorderLayout) dialog.getContentPane().getLayout()).getLayoutComponent(BorderLayout.CENTER);
    }

    private static List<Component> tab(FrSbLabelPrintBre dialog, int index) {
        return ProgramStart.components((Container) tabs(dialog).getComponentAt(index));
    }

    /**
     * Only a JLabel with exactly this text counts.
     */
    private static boolean shows(List<Component> components, String text) {
        return components.stream().anyMatch(c -> c instanceof JLabel && text.equals(((JLabel) c).getText()));
    }

    @Test
    public void titleFollowsTheSelectedTab() {
        FrSbLabelPrintBre dialog = new FrSbLabelPrintBre(null);
        assertEquals("Etiketten f\u00fcr Buchr\u00fccken bestellen", dialog.getTitle());
        tabs(dialog).setSelectedIndex(1);
        assertEquals("Buchr\u00fccken-Etiketten drucken", dialog.getTitle());
    }

    @Test
    public void orderingButtonsLogAWarningWhereNoBrowserOpens() throws Exception {
        // Clicks every button on the ordering tab; where no browser can be opened, each click logs
        // a warning that names the address it tried.
        for (Component component : tab(new FrSbLabelPrintBre(null), 0)) {
            if (component instanceof AbstractButton) {
                ((AbstractButton) component).doClick();
            }
        }
        String log = Files.readString(new File(Global.getPerpustakaanUserDataDir(), "application.log").toPath());
        assertTrue(log, log.contains("WARN lib.wui.FrSbLabelPrintBre: Could not open the URI to https://start.labelshop.example/"));
        assertTrue(log, log.contains("Could not open the URI to https://labelshop.example/"));
    }

    @Test
    public void printingTabShowsInfoWithoutLabelsAndTheUsedLabelsFieldWithThem() {
        FrSbLabelPrintBre dialog = new FrSbLabelPrintBre(null);
        assertTrue(shows(tab(dialog, 1), "Zurzeit stehen keine Buchr\u00fccken-Etiketten zum Drucken an."));
        tabs(dialog).setSelectedIndex(1);
        ProgramStart.ok(dialog);
        assertFalse("OK closes without printing", dialog.isDisplayable());
        // A new dialog is built after the label is added; with a label pending, the tab asks for a
        // sheet and offers a number field.
        Global.getInstance().labels.add("Rom 1");
        List<Component> printTab = tab(new FrSbLabelPrintBre(null), 1);
        assertTrue(shows(printTab, "Bitte Etiketten-Bogen in den Drucker einlegen."));
        assertTrue(printTab.stream().anyMatch(c -> c instanceof MustIntField));
    }

    @Test
    public void labelsArePrintedAfterTheUsedPositions() throws Exception {
        Global.getInstance().labels.addAll(List.of("Rom 1", "Rom 2", "Kri 3"));
        // With 2 used positions and 3 labels, page 0 draws from max(2, 0) = 2 up to min(2 + 3, 24)
        // = 5, that is positions 2, 3 and 4; page 1 starts at max(2, 24) = 24, past the end at 5,
        // so it does not exist.
        Printable printable = Global.getInstance().getLabelPrintable(2);
        PageFormat format = new PageFormat();
        BufferedImage page = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = page.createGraphics();
        // The page is painted white first, so any drawn text shows up as a non-white pixel.
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, page.getWidth(), page.getHeight());
        graphics.setColor(Color.BLACK);
        assertEquals(Printable.PAGE_EXISTS, printable.print(graphics, format, 0));
        assertEquals(Printable.NO_SUCH_PAGE, printable.print(graphics, format, 1));
        double width = format.getImageableWidth() / 3;
        double height = format.getImageableHeight() / 8;
        // Each of the 24 cells, 3 columns by 8 rows of the default imageable area, is scanned for
        // ink; only positions 2 to 4 (row 0 column 2, and row 1 columns 0 and 1) may have any.
        for (int position = 0; position < 24; position++) {
            boolean inked = false;
            for (int x = (int) (format.getImageableX() + position % 3 * width); x < format.getImageableX() + (position % 3 + 1) * width; x++) {
                for (int y = (int) (format.getImageableY() + position / 3 * height); y < format.getImageableY() + (position / 3 + 1) * height; y++) {
                    inked |= page.getRGB(x, y) != Color.WHITE.getRGB();
                }
            }
            assertEquals("position " + position, position >= 2 && position < 5, inked);
        }
    }
}
