/*
 * Shows a two-tab dialog: the first tab offers two buttons that open web pages in the desktop
 * browser, and the second prepares printing of labels. The window title follows the selected tab
 * through a change listener. The print tab shows either info lines, when Global holds no labels,
 * or a hint and a count of used labels. act prints only from the print tab and only when labels
 * exist, passing that count to Global.printLabels.
 */
package lib.wui;

import de.must.io.Logger;
import de.must.wuic.AttributeList;
import de.must.wuic.MustButton;
import de.must.wuic.MustIntField;
import de.must.wuic.MustPanel;
import de.must.wuic.MustTextArea;
import de.must.wuic.ParameterDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.net.URI;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

import lib.common.Global;

public final class FrSbLabelPrintBre extends ParameterDialog {

    /**
     * Exists only when Global had labels at construction; act reads it only under the same
     * non-empty condition.
     */
    private MustIntField exhausted;
    private final JTabbedPane tabbedPane;
    private final MustPanel orderLabelTabPanel;
    /**
     * These indices must match the order of the addTab calls in the constructor: ordering first,
     * then printing.
     */
    private final int ORDERING_TAB_INDEX = 0;
    private final int PRINTING_TAB_INDEX = 1;

    public FrSbLabelPrintBre(Frame ancestor) {
        super(ancestor);
        setImageIcon("Print16.gif");
        setPreferredSize(new Dimension(600, 350));
        tabbedPane = new JTabbedPane();
        // currentAttributeList is replaced by a fresh list that becomes the content of the print
        // tab.
        currentAttributeList = new AttributeList();
        orderLabelTabPanel = new MustPanel();

        // Order labels tab.
        tabbedPane.addTab(this.getAppResStr("FrSbLabelPrintBre_OrderLabelsTitle"), orderLabelTabPanel);
        createOrderLabelsTab();

        // Print labels tab.
        tabbedPane.addTab(this.getAppResStr("FrSbLabelPrintBre_PrintLabelsTitle"), currentAttributeList);
        createPrintLabelTab();

        setTitleDependingOnCurrentTab();
        tabbedPane.addChangeListener(event -> {
            setTitleDependingOnCurrentTab();
        });
        add(tabbedPane);
        creationEnding();
    }

    private void createPrintLabelTab() {
        if (Global.getInstance().labels.isEmpty()) {
            currentAttributeList.append("", "");
            currentAttributeList.append("", this.getAppResStr("BRE_Info_Line_1"));
            currentAttributeList.append("", "");
            currentAttributeList.append("", this.getAppResStr("BRE_Info_Line_3"));
            currentAttributeList.append("", this.getAppResStr("BRE_Info_Line_4"));
        } else {
            currentAttributeList.append(this.getAppResStr("Hinweis"), new JLabel(this.getAppResStr("Bitte_Etiketten-Formular_einlegen")));
            exhausted = createIntField(this.getAppResStr("Anzahl_verbrauchter_Etiketten"));
        }
    }

    private void createOrderLabelsTab() {
        super.setResizable(false);

        // The panel is sized from the dialog size minus fixed margins, and this width drives the
        // text and button sizes below.
        orderLabelTabPanel.setSize(getWidth() - 25, getHeight() - 125);
        orderLabelTabPanel.setLayout(new BorderLayout());
        final var descriptionLabel = new MustTextArea(this.getAppResStr("FrSbOrderLabels_DescriptionLabel"));
        final var signUpButton = new MustButton(this.getAppResStr("FrSbOrderLabels_SignUpButton"));
        final var signInButton = new MustButton(this.getAppResStr("FrSbOrderLabels_SignInButton"));
        final var panelWithText = new MustPanel();
        final var panelWithButtons = new MustPanel();

        descriptionLabel.setEditable(false);
        descriptionLabel.setLineWrap(true);
        descriptionLabel.setWrapStyleWord(true);
        descriptionLabel.setOpaque(false);
        // A fully transparent background and caret make the read-only text area look like a
        // wrapping label.
        descriptionLabel.setBackground(new Color(0, 0, 0, 0));
        descriptionLabel.setCaretColor(new Color(0, 0, 0, 0));
        // The text gets 80% of the panel width and a height of rows times font size. For example,
        // a 575-pixel panel gives 460 pixels.
        descriptionLabel.setPreferredSize(new Dimension((int) (orderLabelTabPanel.getWidth() * 0.8), descriptionLabel.getRows() * descriptionLabel.getFont().getSize()));
        panelWithText.add(descriptionLabel);
        panelWithText.setBorder(new EmptyBorder(10, 10, 25, 10));

        // The button width depends on the font size, the text length and the panel width.
        final var expectedSignUpButtonWidth = (int) (signUpButton.getFont().getSize() * (signUpButton.getText().length()) * 0.6);
        final var expectedSignInButtonWidth = (int) (signInButton.getFont().getSize() * (signInButton.getText().length()) * 0.6);
        final var expectedOrderLabelTabWidth = (int) (orderLabelTabPanel.getWidth() * 0.6);
        final var finalButtonWidth = Math.max(Math.max(expectedSignUpButtonWidth, expectedSignInButtonWidth), expectedOrderLabelTabWidth);
        signUpButton.setPreferredSize(new Dimension(finalButtonWidth, 50));
        // A failure to open the browser, such as an unsupported desktop, is only logged as a
        // warning.
        signUpButton.addActionListener(event -> {
            try {
                Desktop.getDesktop().browse(new URI("https://start.labelshop.example/registrierung"));
            } catch (Exception e) {
                Logger.getInstance().warn(FrSbLabelPrintBre.class, "Could not open the URI to https://start.labelshop.example/registrierung");
            }
        });
        signInButton.setPreferredSize(new Dimension(finalButtonWidth, 50));
        signInButton.addActionListener(event -> {
            try {
                Desktop.getDesktop().browse(new URI("https://labelshop.example/"));
            } catch (Exception e) {

                Logger.getInstance().warn(FrSbLabelPrintBre.class, "Could not open the URI to https://labelshop.example/");
            }
        });

        // Add both buttons to the button-panel.
        panelWithButtons.add(signUpButton, BorderLayout.NORTH);
        panelWithButtons.add(signInButton, BorderLayout.SOUTH);
        panelWithButtons.setPreferredSize(new Dimension(finalButtonWidth, orderLabelTabPanel.getHeight()));

        orderLabelTabPanel.add(panelWithText, BorderLayout.NORTH);
        orderLabelTabPanel.add(panelWithButtons, BorderLayout.CENTER);
        orderLabelTabPanel.setBorder(new EmptyBorder(0, 10, 0, 10));
    }

    private void setTitleDependingOnCurrentTab() {
        if (tabbedPane.getSelectedIndex() == ORDERING_TAB_INDEX) {
            super.setTitle(this.getAppResStr("FrSbOrderLabels_Title"));
        } else {
            super.setTitle(this.getAppResStr("Buchruecken-Etiketten_drucken"));
        }
    }

    @Override
    protected boolean isInputAccepted() {
        // There is nothing to validate, since the count field has its own integer type.
        return true;
    }

    @Override
    protected void act() {
        // Confirming from the ordering tab closes the dialog without printing.
        if (tabbedPane.getSelectedIndex() == PRINTING_TAB_INDEX && !Global.getInstance().labels.isEmpty()) {
            Global.getInstance().printLabels(exhausted.getIntValue());
        }
    }
}
