package physics;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

class DeleteCurveMenuItem extends JMenuItem {
    final TGameFrameClosure6.DeleteCurvePopup popup;
    final TGameFrameClosure6 canvasPanel;
    final Runnable deletePopupCallback;

    DeleteCurveMenuItem(TGameFrameClosure6.DeleteCurvePopup popup, String label, TGameFrameClosure6 canvasPanel, Runnable deletePopupCallback) {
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
