// Stand-in for the de.must framework's label, which can't be had.
package de.must.wuic;

import javax.swing.JLabel;

public class MustLabel extends JLabel {
    public MustLabel(String text) {
        super(text);
    }
}
