// Stand-in for the de.must framework's text field, which can't be had: knows whether it was
// edited since its edit begin value was set.
package de.must.wuic;

import javax.swing.JTextField;

public class MustTextField extends JTextField {
    private String editBeginValue = "";

    public MustTextField(int columns) {
        super(columns);
    }

    public void setTextAsEditBeginValue(String text) {
        setText(text);
        editBeginValue = getText();
    }

    public boolean isModified() {
        return !getText().equals(editBeginValue);
    }
}
