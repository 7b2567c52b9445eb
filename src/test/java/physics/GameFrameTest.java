/*
 * Runs the GameFrame program through its own main once for the whole class and checks what a user
 * would see: the starting layout, the falling cart's ride along the track, the q, n, p and s keys,
 * and mouse dragging of dots and curves. Every test shares one live frame, whose private fields
 * are read through Drive.field. Each test starts from the state the one before it left, so g4's
 * added curve is the fourth line that g6 expects in the printout. Keys go through the focus
 * manager and mouse events go straight to the canvas, both on the Swing thread.
 */
package physics;

import java.awt.Color;
import java.awt.Component;
import java.awt.geom.Point2D;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static org.junit.jupiter.api.Assertions.*;
import static physics.Drive.*;

/**
 * Name ordering runs g1 to g7 in turn, which the carried-over state depends on.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class GameFrameTest
{
    static JFrame frame;
    static Component canvas;

    @BeforeAll
    static void start() throws Throwable
    {
        // main opens the frame itself, and started then waits up to ten seconds for it to show.
        GameFrame.main(new String[0]);
        frame = started();
        canvas = canvas(frame);
    }

    /**
     * Read afresh on each call because key p in g5 puts a new cart object in the field.
     */
    static Cart cart() throws Exception
    {
        return field(frame, "cart");
    }

    @Test
    void g1_startShowsCanvasThreeCurvesTheirDotsCartAndSidebar() throws Exception
    {
        assertEquals("Roller Coaster", frame.getTitle());
        assertEquals(930, canvas.getWidth());
        assertEquals(585, canvas.getHeight());
        List<Curve> segments = field(frame, "segments");
        assertEquals(3, segments.size());
        assertEquals(new Point2D.Double(409, 442), segments.get(1).start);
        assertEquals(9, ((List<?>) field(frame, "controls")).size());
        // Pixel (8, 6) is the first curve's start dot, painted red.
        assertEquals(Color.RED.getRGB(), paint((JComponent) canvas).getRGB(8, 6));
        // _x and _y are the drop point that g5 checks again after p; the moving position is x and
        // y, which g2 reads.
        assertEquals(250, cart()._x);
        assertEquals(0, cart()._y);
        // The content pane's second component is the sidebar: a titled free-body panel, an empty
        // panel, then the label.
        JPanel widgets = (JPanel) frame.getContentPane().getComponent(1);
        assertEquals("Free Body Diagram", ((TitledBorder) ((JPanel) widgets.getComponent(0)).getBorder()).getTitle());
        assertEquals(0, ((JPanel) widgets.getComponent(1)).getComponentCount());
        assertTrue(((JLabel) widgets.getComponent(2)).getText().startsWith("\u00a9 2015"));
    }

    @Test
    void g2_cartFallsMeetsCurveRidesItAndPrintsItsState() throws Exception
    {
        // Clearing the shared buffer first keeps output from earlier ticks from ending the wait at
        // once.
        OUT.reset();
        waitFor(() -> OUT.toString().contains("Collide = true"));
        // Pausing on the Swing thread freezes the cart, so its position and the painted image
        // below describe the same moment.
        onEdt(() -> GameFrame.pause = true);
        String out = OUT.toString();
        assertTrue(out.contains("real energy: "), out);
        List<Curve> segments = field(frame, "segments");
        double y = segments.get(0).getY1(cart().x);
        // An 8-pixel tolerance, since the cart is caught right at first contact.
        assertEquals(y, cart().y, 8, "on the first curve");
        assertTrue(cart().y > 200);
        int rgb = paint((JComponent) canvas).getRGB(800, (int) y);
        // Resumed before the colour check so that a failure there still leaves the simulation
        // running for later tests.
        onEdt(() -> GameFrame.pause = false);
        // Blue must beat red by more than 50, e.g. (40, 40, 200) passes, so the pixel belongs to a
        // bluish line.
        assertTrue((rgb & 0xff) > (rgb >> 16 & 0xff) + 50, "guide line at the curve's height under the cart");
        // it rolls back and forth and comes to rest in the dip of the second curve, each tick snapped onto it
        waitFor(() -> cart().t > 120);
        onEdt(() -> GameFrame.pause = true);
        // The 1e-6 tolerance shows the cart's y is set exactly to the curve's getY1 at its x.
        assertEquals(segments.get(1).getY1(cart().x), cart().y, 1e-6, "at rest on the second curve");
        onEdt(() -> GameFrame.pause = false);
        // with the second curve's middle dot dragged left past the moving cart, no height lies to its left: ticks go on
        Curve c2 = segments.get(1);
        Cart k = cart();
        // The lambda ends in an assignment so it yields a value and fits onEdt's Callable; the
        // control at x = 300 lies left of the cart at x = 340.
        onEdt(() -> { c2.control.setLocation(300, 516); k.x = 340; k.y = 300; return k.dy = -5; });
        float t = k.t;
        // Only t has to keep growing: the tick must go on when the curve gives no height at the
        // cart's x.
        waitFor(() -> k.t > t + 1);
        // The control goes back and the path is rebuilt, so g6's printout and g7's press at (478,
        // 488) see the starting track.
        onEdt(() -> { c2.control.setLocation(474, 516); c2.rebuildPath(); return null; });
    }

    @Test
    void g3_keyQPausesAndResumesTheSimulation() throws Exception
    {
        // The same key toggles: the first q pauses and the second resumes.
        key(frame, 'q');
        assertTrue(GameFrame.pause);
        float t = cart().t;
        // t is read before and after a 100 ms wait and must not change.
        Thread.sleep(100);
        assertEquals(t, cart().t, "no tick while paused");
        key(frame, 'q');
        assertFalse(GameFrame.pause);
        waitFor(() -> cart().t > t);
    }

    @Test
    void g4_keyNAddsTheCurveAndItsDots() throws Exception
    {
        // n adds the fixed curve (100, 400)-(150, 420)-(350, 350), whatever the pointer position.
        key(frame, 'n');
        List<Curve> segments = field(frame, "segments");
        List<Point2D> controls = field(frame, "controls");
        Curve c = segments.get(segments.size() - 1);
        assertEquals(List.of(new Point2D.Double(100, 400), new Point2D.Double(150, 420), new Point2D.Double(350, 350)),
                List.of(c.start, c.control, c.end));
        // Each curve puts its three dots in controls, so controls holds three times as many
        // entries as segments.
        assertEquals(segments.size() * 3, controls.size());
        // assertSame shows controls holds the curve's own Point2D objects, so moving an entry of
        // controls moves the curve.
        assertSame(c.end, controls.get(controls.size() - 1));
    }

    @Test
    void g5_keyPDropsANewCartAtThePointer() throws Exception
    {
        // The real pointer is moved with Robot because p takes the drop point from the pointer,
        // not from an event.
        pointAt(canvas, 300, 120);
        Cart old = cart();
        key(frame, 'p');
        assertNotSame(old, cart());
        assertEquals(300, cart()._x);
        assertEquals(120, cart()._y);
    }

    @Test
    void g6_keySPrintsTheTrack() throws Exception
    {
        // printed clears OUT and runs the key on the Swing thread, so the string holds only what
        // this key printed.
        String out = printed(() -> { key(frame, 's'); return null; });
        // The fourth line is g4's curve, and the second curve's control is back at (474, 516)
        // after g2.
        assertTrue(out.contains("segments.add(new Curve(8, 6, 104, 58, 409, 442));\n"
                + "segments.add(new Curve(409, 442, 474, 516, 555, 477));\n"
                + "segments.add(new Curve(555, 477, 602, 454, 592, 395));\n"
                + "segments.add(new Curve(100, 400, 150, 420, 350, 350));\n\n"), out);
    }

    @Test
    void g7_mouseDragsADotOrACurveAndSnapsDotsOnRelease() throws Exception
    {
        List<Curve> segments = field(frame, "segments");
        // Drags the third curve's end dot and snaps it onto that curve's control, then presses the
        // second curve at (478, 488) and checks that its start and control both moved by (10, 20).
        dragDotAndCurve(canvas, segments.get(2).end, segments.get(2).control, segments.get(1).start, segments.get(1).control, 478, 488);
    }
}
