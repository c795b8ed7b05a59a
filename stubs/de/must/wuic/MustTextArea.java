// Stand-in for the de.must framework's text area, which can't be had.
package de.must.wuic;

import javax.swing.JTextArea;

public class MustTextArea extends JTextArea {
    /** Gives the text a row per 40 characters, enough to show it wrapped in a narrow area. */
    public MustTextArea(String text) {
        super(text, text.length() / 40 + 1, 0);
    }
}
