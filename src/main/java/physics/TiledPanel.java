/*
 * A blank panel filled with TGameFrame.BACKGROUND; painting adds nothing beyond the default
 * background.
 */
package physics;

import java.awt.Graphics;

import javax.swing.JPanel;

public class TiledPanel extends JPanel {
    public TiledPanel() {
        this.setBackground(TGameFrame.BACKGROUND);
    }

    @Override
    public void paintComponent(Graphics graphics) {
        super.paintComponent(graphics); // paint background
    }
}
