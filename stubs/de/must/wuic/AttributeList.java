// Stand-in for the de.must framework's attribute list, which can't be had: rows of a label and a
// component.
package de.must.wuic;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class AttributeList extends JPanel {
    private int row;

    public AttributeList() {
        super(new GridBagLayout());
    }

    public void append(String label, Component component) {
        place(new MustLabel(label), 0, ++row, 1);
        place(component, 1, row, 1);
    }

    public void append(String label, String text) {
        append(label, new MustLabel(text));
    }

    /** Appends to the current row. */
    public void append(Component component) {
        place(component, GridBagConstraints.RELATIVE, row, 1);
    }

    public void appendFullRowSpan(Component component) {
        place(component, 0, ++row, GridBagConstraints.REMAINDER);
    }

    private void place(Component component, int x, int y, int width) {
        add(component, new GridBagConstraints(x, y, width, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
    }
}
