// Stand-in for the de.must framework's choice of keys, which can't be had: radio buttons, each of
// which can be enabled on its own.
package de.must.wuic;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class KeyChoice extends JPanel {
    private final String[] keys;
    private final JRadioButton[] buttons;

    public KeyChoice(String[] keys, String... labels) {
        super(new FlowLayout(FlowLayout.LEFT, 5, 0));
        this.keys = keys;
        buttons = new JRadioButton[keys.length];
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < keys.length; i++) {
            add(buttons[i] = new JRadioButton(labels[i]));
            group.add(buttons[i]);
        }
    }

    public void setEnabled(int index, boolean enabled) {
        buttons[index].setEnabled(enabled);
    }

    /**
     * Unlike JComponent.setEnabled, which leaves child components as they are, this also switches
     * each radio button.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (JRadioButton button : buttons) {
            button.setEnabled(enabled);
        }
    }

    /** The selected key, or "" when none is selected. */
    public String getSelectedKey() {
        for (int i = 0; i < keys.length; i++) {
            if (buttons[i].isSelected()) {
                return keys[i];
            }
        }
        return "";
    }

    public void setSelectedKeyAsEditBeginValue(String key) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(key)) {
                buttons[i].setSelected(true);
            }
        }
    }

    public void addActionListener(ActionListener listener) {
        for (JRadioButton button : buttons) {
            button.addActionListener(listener);
        }
    }
}
