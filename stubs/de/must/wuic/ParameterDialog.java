// Stand-in for the de.must framework's parameter dialog, which can't be had: a modal dialog with
// rows of attributes, OK, Cancel and a message line. OK runs isInputAccepted, then act, then closes.
package de.must.wuic;

import de.must.util.Miscellaneous;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class ParameterDialog extends JDialog implements ActionListener {
    /** The application's texts, in AppRes.properties on the class path. */
    private static final ResourceBundle APP_RES = ResourceBundle.getBundle("AppRes");
    protected Frame ownerFrame;
    protected AttributeList currentAttributeList;
    public final JLabel messageLine = new JLabel(" ");
    private JComponent lastField;

    protected ParameterDialog(Frame ownerFrame) {
        super(ownerFrame, true);
        this.ownerFrame = ownerFrame;
        JPanel buttons = new JPanel();
        buttons.add(new MustButton(getAppResStr("OK"), "OK", this));
        buttons.add(new MustButton(getAppResStr("Abbrechen"), "Cancel", this));
        JPanel south = new JPanel(new BorderLayout());
        south.add(messageLine);
        south.add(buttons, BorderLayout.EAST);
        add(south, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /** The application's text for the key, with terms swapped; the key itself where none exists. */
    public static String getAppResStr(String key) {
        return Miscellaneous.swapTerms(APP_RES.containsKey(key) ? APP_RES.getString(key) : key);
    }

    protected void setImageIcon(String name) {
        setIconImage(new ImageIcon(ParameterDialog.class.getResource("/" + name)).getImage());
    }

    /** Sets the size too, so that the dialog's parts can be sized from it before it is packed. */
    @Override
    public void setPreferredSize(Dimension size) {
        super.setPreferredSize(size);
        setSize(size);
    }

    protected <T extends JComponent> T createField(String label, T field) {
        currentAttributeList.append(label, field);
        lastField = field;
        return field;
    }

    protected MustTextField createTextField(String label, int columns) {
        return createField(label, new MustTextField(columns));
    }

    protected MustPasswordField createPasswordField(String label, int columns) {
        return createField(label, new MustPasswordField(columns));
    }

    protected MustIntField createIntField(String label) {
        return createField(label, new MustIntField(5));
    }

    protected DirectorySpecification createDirectorySpecification(String label, String directory) {
        DirectorySpecification field = createField(label, new DirectorySpecification(40));
        field.setText(directory);
        return field;
    }

    /** Sets the tool tip of the field created last. */
    public void setToolTipText(String text) {
        lastField.setToolTipText(text);
    }

    protected void append(String text) {
        currentAttributeList.append(new MustLabel(text));
    }

    /** The help system is not part of this stand-in. */
    protected void setHelpContext(String topic, String book) {
    }

    protected void creationEnding() {
        pack();
        setLocationRelativeTo(ownerFrame);
    }

    protected void generalActionBeginnung() {
        setMessage(" ");
    }

    protected void setMessage(String message) {
        messageLine.setText(message);
    }

    /** Shows a message that stays until the next one; the objects are what it is about. */
    protected void setMessageToKeep(String message, Object... about) {
        setMessage(message);
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        perform(evt);
    }

    protected void perform(ActionEvent evt) {
        if ("OK".equals(evt.getActionCommand()) && isInputAccepted()) {
            act();
            dispose();
        } else if ("Cancel".equals(evt.getActionCommand())) {
            dispose();
        }
    }

    protected abstract boolean isInputAccepted();

    protected abstract void act();
}
