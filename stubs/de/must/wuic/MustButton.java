// Stand-in for the de.must framework's button, which can't be had.
package de.must.wuic;

import java.awt.event.ActionListener;

import javax.swing.JButton;

public class MustButton extends JButton {
    public MustButton(String text) {
        super(text);
    }

    public MustButton(String text, String actionCommand, ActionListener listener) {
        super(text);
        setActionCommand(actionCommand);
        addActionListener(listener);
    }
}
