// Stand-in for the de.must framework's frame, which can't be had.
package de.must.wuic;

import java.awt.Frame;

import javax.swing.JFrame;

public class MustFrame extends JFrame {
    public static void closeAll() {
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof MustFrame) {
                frame.dispose();
            }
        }
    }
}
