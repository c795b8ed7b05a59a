// Stand-in for the de.must framework's password field, which can't be had.
package de.must.wuic;

import javax.swing.JPasswordField;

public class MustPasswordField extends JPasswordField {
    public MustPasswordField(int columns) {
        super(columns);
    }

    public void setTextAsEditBeginValue(String text) {
        setText(text);
    }

    public String getPasswordText() {
        return new String(getPassword());
    }
}
