/*
 * A popup menu entry that, when chosen, runs the callback passed in by its creator; the popup and
 * canvas references are only stored, and the action itself does nothing but invoke that callback.
 */
package physics;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

class DeleteCurveMenuItem extends JMenuItem {
    final TCanvasPanel.DeleteCurvePopup popup;
    final TCanvasPanel canvasPanel;
    final Runnable deletePopupCallback;

    DeleteCurveMenuItem(TCanvasPanel.DeleteCurvePopup popup, String label, TCanvasPanel canvasPanel, Runnable deletePopupCallback) {
        super(label);
        this.popup = popup;
        this.canvasPanel = canvasPanel;
        this.deletePopupCallback = deletePopupCallback;

        this.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                deletePopupCallback.run();
            }
        });
    }
}
