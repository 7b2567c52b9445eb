/*
 * Runs tim_GameFrame from its main once and checks, in method-name order on one shared frame, its
 * starting track and cart, the cart's fall and ride, its turning back where a curve has no height,
 * the n, p and s keys, and mouse drags. The cart and segments list are read once through
 * reflection and kept, which holds because key p here moves the same cart instead of making a new
 * one. To put the cart at chosen spots of the track, tests set its position and velocity on the
 * Swing thread, then wait for ticks and read the result in one Swing-thread call.
 */
package physics;

import java.awt.Component;
import java.awt.geom.Point2D;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static org.junit.jupiter.api.Assertions.*;
import static physics.Drive.*;

@TestMethodOrder(MethodOrderer.MethodName.class)
class TimGameFrameTest
{
    static JFrame frame;
    static Component canvas;
    static TCart cart;
    static List<Curve> segments;

    @BeforeAll
    static void start() throws Throwable
    {
        tim_GameFrame.main(new String[0]);
        frame = started();
        canvas = canvas(frame);
        // Read once and kept: m4 shows that p moves this same object.
        cart = field(frame, "cart");
        segments = field(frame, "segments");
    }

    @Test
    void m1_startShowsItsThreeCurvesAndTheLightCart() throws Exception
    {
        assertEquals("Roller Coaster", frame.getTitle());
        assertEquals(930, canvas.getWidth());
        assertEquals(List.of(new Point2D.Double(615, 247), new Point2D.Double(644, 199), new Point2D.Double(603, 171)),
                List.of(segments.get(2).start, segments.get(2).control, segments.get(2).end));
        assertEquals(9, ((List<?>) field(frame, "controls")).size());
        assertEquals(250, cart._x);
        assertEquals(0, cart._y);
        assertEquals(0.00001, cart.m);
        JPanel widgets = (JPanel) frame.getContentPane().getComponent(1);
        assertTrue(((JLabel) widgets.getComponent(2)).getText().contains("Alex Sample"));
    }

    @Test
    void m2_cartFallsRidesACurveAndTurnsBackWhereTheCurveHasNoHeight() throws Exception
    {
        double y = cart.y;
        // Falling means y grows, since screen y points down.
        waitFor(() -> cart.y > y + 1);
        assertTrue(OUT.toString().contains("cdx = "));
        // curve 3 reaches x = 626.7 at most: at 635 it has no height, though its span runs to 644
        onEdt(() -> { cart.x = 635; cart.y = 211; cart.dx = 1; return cart.dy = 0; });
        Curve c = segments.get(2);
        double[][] at = new double[1][];
        // Each poll reads x, y and dx together on the Swing thread and stops once x is back below
        // 627, inside the curve's reach.
        waitFor(() -> onEdt(() -> (at[0] = new double[] { cart.x, cart.y, cart.dx })[0] < 627));
        double x = at[0][0], y1 = at[0][1];
        assertTrue(at[0][2] < 0, "dx inverted");
        // A 20-pixel tolerance on either root, since here the curve has two heights for one x.
        assertTrue(Math.abs(y1 - c.getY1(x)) < 20 || Math.abs(y1 - c.getY2(x)) < 20, "rides the curve");
        // climbing the right side of curve 2 it slows, and each tick leaves it on the curve where it now is
        Curve c2 = segments.get(1);
        // Placed exactly on curve 2 at x = 575, moving right with dx = 0.5.
        onEdt(() -> { cart.x = 575; cart.y = c2.getY1(575); cart.dx = 0.5; return cart.dy = 0; });
        waitFor(() -> onEdt(() -> (at[0] = new double[] { cart.x, cart.y, cart.dx })[0] > 590));
        assertTrue(at[0][2] < 0.499, "slowed: " + at[0][2]);
        // The 1e-9 tolerance shows each tick sets y exactly to getY1 at the new x.
        assertEquals(c2.getY1(at[0][0]), at[0][1], 1e-9, "on the curve");
        // with curve 1's middle dot dragged left past the falling cart, no height lies to its left: ticks go on
        Curve c1 = segments.get(0);
        // As in GameFrameTest g2: the control at x = 200 lies left of the cart at x = 250, which
        // restarts at rest from y = 0.
        onEdt(() -> { c1.control.setLocation(200, 104); cart.x = 250; cart.y = 0; cart.dx = 0; return cart.dy = 0; });
        float t = cart.t;
        waitFor(() -> cart.t > t + 10);
        // Restored and rebuilt, so m5's printout and m6's press at (562, 278) see the starting
        // track.
        onEdt(() -> { c1.control.setLocation(401, 104); c1.rebuildPath(); return null; });
    }

    @Test
    void m3_keyNAddsTheCurve() throws Exception
    {
        key(frame, 'n');
        Curve c = segments.get(3);
        assertEquals(List.of(new Point2D.Double(100, 400), new Point2D.Double(150, 420), new Point2D.Double(350, 350)),
                List.of(c.start, c.control, c.end));
        // Twelve dots: three for each of four curves.
        assertEquals(12, ((List<?>) field(frame, "controls")).size());
    }

    @Test
    void m4_keyPMovesTheCartToThePointerAndStopsIt() throws Exception
    {
        // The real pointer is moved with Robot because p reads the pointer position.
        pointAt(canvas, 420, 90);
        // The key and the reading run in one Swing-thread call, so no tick runs between them and
        // the values show exactly what p set.
        double[] at = onEdt(() -> {
            key(frame, 'p');
            return new double[] { cart.x, cart.y, cart.dx, cart.dy };
        });
        assertArrayEquals(new double[] { 420, 90, 0, 0 }, at);
    }

    @Test
    void m5_keySPrintsTheTrackAndEveryKeyIsPrinted() throws Exception
    {
        String out = printed(() -> { key(frame, 's'); return null; });
        // The printout includes the typed key's event text, with its id and character.
        assertTrue(out.contains("KEY_TYPED") && out.contains("keyChar='s'"), out);
        // The first line's control at (401, 104) shows m2 put the dot back.
        assertTrue(out.contains("segments.add(new Curve(366, 174, 401, 104, 496, 243));\n"
                + "segments.add(new Curve(496, 243, 568, 311, 615, 247));\n"
                + "segments.add(new Curve(615, 247, 644, 199, 603, 171));\n"
                + "segments.add(new Curve(100, 400, 150, 420, 350, 350));\n\n"), out);
    }

    @Test
    void m6_mouseDragsADotOrACurveAndSnapsDotsOnRelease() throws Exception
    {
        // curve 2 bottoms out near (562, 278)
        dragDotAndCurve(canvas, segments.get(2).end, segments.get(2).control, segments.get(1).start, segments.get(1).control, 562, 278);
    }
}
