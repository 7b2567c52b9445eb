/*
 * Draws the curve track and lets the user edit it with the mouse: a press picks a control point or
 * a whole curve, drags move it and rebuild paths, a release snaps nearby points and clears the
 * selection, and a right click offers to delete a curve. All state lives on the shared TGameFrame:
 * the mouse handler writes select, selectCurve, mX and mY and changes segments and controls, and
 * paintComponent reads them back. Painting draws the image, the cursor box, the curves, the
 * colored control points, the fading trail and the cart.
 */
package physics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

class TCanvasPanel extends JPanel {
    final TGameFrame frame;

    TCanvasPanel(TGameFrame frame) {
        super();
        this.frame = frame;

        // One handler serves both listener types, so press, drag and release share its sx and sy
        // fields.
        CanvasMouseHandler cmh = new CanvasMouseHandler();
        this.addMouseListener(cmh);
        this.addMouseMotionListener(cmh);

        // Preferred, minimum and maximum sizes are all W by H, so layouts keep the canvas at a
        // fixed size.
        var size = new Dimension(this.frame.W, this.frame.H);
        this.setPreferredSize(size);
        this.setMinimumSize(size);
        this.setMaximumSize(size);
        this.setBorder(BorderFactory.createLineBorder(Color.BLACK, 2));
        this.setBackground(Color.DARK_GRAY.darker().darker());
    }

    /**
     * A popup with a single entry; the callback it receives decides what deleting does.
     */
    class DeleteCurvePopup extends JPopupMenu {
        public DeleteCurvePopup(Runnable deletePopupCallback) {
            this.add(new DeleteCurveMenuItem(this, "Delete curve", TCanvasPanel.this, deletePopupCallback));
        }
    }

    class CanvasMouseHandler extends MouseAdapter {
        /**
         * Last mouse position used while dragging a whole curve; it is set on press and advanced
         * on each drag.
         */
        int sx, sy;

        /**
         * Finds first curve that intersects a specified point.
         *
         * @param sx coordinate point X
         * @param sy coordinate point Y
         * @return found curve that is at given point, or null if nothing is found
         */
        TCurve findCurveAt(int sx, int sy) {
            for (var c : frame.segments) {
                // Tests a 6 by 6 square whose lower-right corner is the point against the area the
                // path encloses; when curves overlap, the first in segments order wins.
                if (c.path.intersects(sx - 6, sy - 6, 6, 6))
                    return c;
            }
            return null;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            if (SwingUtilities.isRightMouseButton(e)) {
                var del = findCurveAt(e.getX(), e.getY());

                // Only a right click on a curve opens the menu, and del is captured so choosing
                // the entry removes exactly that curve from segments.
                if (del != null)
                    new DeleteCurvePopup(
                            new Runnable() {
                                @Override
                                public void run() {
                                    System.out.println("Removing " + del);
                                    frame.segments.remove(del);
                                }
                            }).show(e.getComponent(), e.getX(), e.getY());
            }

        }

        @Override
        public void mouseMoved(MouseEvent e) {
            frame.mX = e.getX();
            frame.mY = e.getY();
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // Control points take priority over curves: a press within 7 pixels of one selects it
            // and skips the curve lookup.
            for (Point2D p : frame.controls) {
                if (p.distance(e.getX(), e.getY()) <= 7.0) {
                    frame.select = p;
                    return;
                }
            }

            // Stores the press position in sx and sy as the origin for incremental curve drags.
            frame.selectCurve = findCurveAt((sx = e.getX()), (sy = e.getY()));
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            // Clearing both selections ends any drag, so later drag events move nothing until a
            // new press.
            frame.select = null;
            frame.selectCurve = null;

            // snap control points that are close to each other
            for (Point2D a : frame.controls) {
                for (Point2D b : frame.controls) {
                    // Any point within 16 pixels of another is moved onto it, so two nearby
                    // endpoints end up at one shared position.
                    if (a != b && a.distance(b) <= 16.0)
                        a.setLocation(b);
                }
            }

            // Every curve's path and line list is recomputed after snapping.
            for (TCurve c : frame.segments)
                c.rebuildPath();
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            this.mouseMoved(e);

            if (frame.select != null) {
                // Clamps the point to between r and the width horizontally, and between r and the
                // height vertically; if r were 10, a drag to x = -5 would land at 10.
                frame.select.setLocation(
                        Math.max(frame.r, Math.min(e.getX(), getWidth())),
                        Math.max(frame.r, Math.min(e.getY(), getHeight())));
                // All curves are rebuilt, since the handler does not track which curve holds the
                // dragged point.
                for (TCurve c : frame.segments)
                    c.rebuildPath();
            }

            if (frame.selectCurve != null) {
                // All three points move by the same delta, which translates the curve without
                // changing its shape; a press at x 100 followed by a drag to 104 moves each point
                // by 4.
                for (var p : new Point2D[]{frame.selectCurve.start, frame.selectCurve.end, frame.selectCurve.control}) {
                    int dx = e.getX() - sx;
                    int dy = e.getY() - sy;
                    p.setLocation(p.getX() + dx, p.getY() + dy);
                }

                frame.selectCurve.rebuildPath();
                // Advancing sx and sy makes the next delta the change since this event rather than
                // since the press.
                sx = e.getX();
                sy = e.getY();
            }
        }

    }

    @Override
    public void paintComponent(Graphics graphics) {
        super.paintComponent(graphics); // paint background

        Graphics2D g = (Graphics2D) graphics;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        g.drawImage(TGameFrame.SATURN, 300, 200, null);

        // A 6 by 6 box centered on the last mouse position marks the cursor.
        g.drawRect(frame.mX - 3, frame.mY - 3, 6, 6);

        g.setColor(frame.N_SEGMENT_COLOR);
        g.setStroke(frame.SEGMENT_STROKE);

        for (var seg : frame.segments)
            g.draw(seg.path);

        int i = 0;

        for (var p : frame.controls) {
            if (p == frame.select)
                g.setColor(Color.GREEN);
            else
                g.setColor(frame.COLOR_CYCLE[(i / 3) % frame.COLOR_CYCLE.length]);

            i++;

            g.fillOval((int) (p.getX() - frame.r / 2),
                    (int) (p.getY() - frame.r / 2),
                    frame.r,
                    frame.r);
        }

        g.setStroke(new BasicStroke(1));
        g.setColor(Color.RED);
        g.setStroke(new BasicStroke(8));

        int k = 0;
        for (Pt pt : frame.LAST) {
            // p runs from 0 toward 1 across LAST, so later entries are drawn larger and more
            // opaque; at k equal to half of TRAIL_LENGTH, p is 0.5, the alpha is 25 and the
            // diameter is half of cart.r.
            double p = k / (double) TGameFrame.TRAIL_LENGTH;
            var trail = new Color(190, 131, 41);
            g.setColor(new Color(trail.getRed(), trail.getGreen(), trail.getBlue(), (int) (50 * p)));
            g.drawOval(
                    (int) (pt.x() - ((frame.cart.r * p) / 2.0)),
                    (int) (pt.y() - ((frame.cart.r * p) / 2.0)),
                    (int) Math.round(frame.cart.r * p),
                    (int) Math.round(frame.cart.r * p)
            );
            k++;
        }
        // The cart is drawn last so it sits above the trail, as a disc of radius cart.r centered
        // on cart.x and cart.y.
        g.setColor(frame.CART_COLOR);
        g.fillOval(
                (int) (frame.cart.x - frame.cart.r),
                (int) (frame.cart.y - frame.cart.r),
                frame.cart.r * 2,
                frame.cart.r * 2);
    }

}
