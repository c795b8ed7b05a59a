// Stand-in for the de.must framework's integer field, which can't be had.
package de.must.wuic;

public class MustIntField extends MustTextField {
    public MustIntField(int columns) {
        super(columns);
    }

    /** The number typed; 0 for an empty field or one that holds no number. */
    public int getIntValue() {
        try {
            return Integer.parseInt(getText().trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }
}
