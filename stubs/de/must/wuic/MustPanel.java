// Stand-in for the de.must framework's panel, which can't be had.
package de.must.wuic;

import javax.swing.JPanel;

public class MustPanel extends JPanel {
}
