package physics;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Drives one program's frame in a test as a user would: keys through the focus manager, mouse on the canvas.
class Drive
{
    /**
     * Everything the programs print lands here, and the tests read it back.
     */
    static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();

    static
    {
        // This is set at class load, so it is in place before any program's main runs.
        System.setOut(new PrintStream(OUT, true));
    }

    // the frame that the program's own main opened
    static JFrame started() throws Exception
    {
        // Only the first frame AWT knows of is used, so each test class opens one program.
        waitFor(() -> Frame.getFrames().length > 0 && Frame.getFrames()[0].isShowing());
        return (JFrame) Frame.getFrames()[0];
    }

    static Component canvas(JFrame frame)
    {
        // The canvas is whatever sits in CENTER. The cast fails if the content pane has another
        // layout.
        return ((BorderLayout) frame.getContentPane().getLayout()).getLayoutComponent(BorderLayout.CENTER);
    }

    // every component of a type under c, in the order that they were added
    static <T> List<T> all(Container c, Class<T> type)
    {
        List<T> found = new ArrayList<>();
        for (Component k : c.getComponents())
        {
            if (type.isInstance(k))
                found.add(type.cast(k));
            if (k instanceof Container)
                found.addAll(all((Container) k, type));
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception
    {
        // Only fields declared on the runtime class itself are found, not inherited ones.
        // setAccessible lets private fields be read.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    static <T> T onEdt(Callable<T> c) throws Exception
    {
        // Already on the Swing thread, the callable runs directly, since invokeAndWait cannot be
        // called from that thread.
        if (SwingUtilities.isEventDispatchThread())
            return c.call();
        Object[] ret = new Object[1];
        Exception[] err = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            // Exceptions are carried back and rethrown on the calling thread, so a test fails with
            // the program's own exception.
            try { ret[0] = c.call(); } catch (Exception e) { err[0] = e; }
        });
        if (err[0] != null)
            throw err[0];
        @SuppressWarnings("unchecked") T t = (T) ret[0];
        return t;
    }

    static void key(JFrame frame, char c) throws Exception
    {
        // A KEY_TYPED event must carry VK_UNDEFINED as its key code, or the KeyEvent constructor
        // throws.
        onEdt(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchEvent(
                new KeyEvent(frame, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c)));
    }

    // what the program prints while the action runs on the Swing thread
    static String printed(Callable<?> action) throws Exception
    {
        // The reset, the action and the read share one Swing task, so no other event's output can
        // slip in between.
        return onEdt(() -> {
            OUT.reset();
            action.call();
            return OUT.toString();
        });
    }

    static void mouse(Component c, int id, int x, int y, int button) throws Exception
    {
        // The modifier mask matches the button, so SwingUtilities.isRightMouseButton sees BUTTON3
        // clicks.
        int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
        onEdt(() -> { c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mask, x, y, 1, false, button)); return null; });
    }

    /**
     * There is no release, so a test can check the state mid-drag before calling release.
     */
    static void drag(Component c, int x0, int y0, int x1, int y1) throws Exception
    {
        mouse(c, MouseEvent.MOUSE_PRESSED, x0, y0, MouseEvent.BUTTON1);
        mouse(c, MouseEvent.MOUSE_DRAGGED, x1, y1, MouseEvent.BUTTON1);
    }

    static void release(Component c, int x, int y) throws Exception
    {
        mouse(c, MouseEvent.MOUSE_RELEASED, x, y, MouseEvent.BUTTON1);
    }

    // puts the real pointer over a point of the component, for the keys that read MouseInfo
    static void pointAt(Component c, int x, int y) throws Exception
    {
        // This moves the real system pointer. It needs a screen, and the component must be
        // showing.
        Point p = c.getLocationOnScreen();
        Robot robot = new Robot();
        robot.mouseMove(p.x + x, p.y + y);
        robot.waitForIdle();
    }

    static BufferedImage paint(JComponent c) throws Exception
    {
        return onEdt(() -> {
            BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_ARGB);
            c.paint(img.getGraphics());
            return img;
        });
    }

    static void waitFor(Callable<Boolean> cond) throws Exception
    {
        // Polls every 20 ms for up to 10 s. cond runs on the test thread, so callers wrap Swing
        // state in onEdt.
        for (long end = System.currentTimeMillis() + 10000; !cond.call(); Thread.sleep(20))
            assertTrue(System.currentTimeMillis() < end, "timed out");
    }

    // the mouse job that the three programs share: a dot dragged out of the canvas stays inside it; a dot dropped
    // next to another snaps to it on release; a press on a curve at (cx, cy) drags the whole curve
    static void dragDotAndCurve(Component canvas, Point2D dot, Point2D near, Point2D start, Point2D control, int cx, int cy)
            throws Exception
    {
        // Far outside the canvas, the dot is clamped to the right edge with y equal to the small
        // lower bound r.
        drag(canvas, (int) dot.getX(), (int) dot.getY(), 5000, -50);
        release(canvas, 5000, -50);
        assertEquals(canvas.getWidth(), dot.getX());
        assertTrue(dot.getY() > 0 && dot.getY() < 10, "kept inside the canvas: " + dot);
        // The press at the clamped spot picks the dot again. The drop lands 6 px off in both axes,
        // about 8.5 px from near, which is inside the 16 px snap.
        drag(canvas, canvas.getWidth(), (int) dot.getY(), (int) near.getX() + 6, (int) near.getY() + 6);
        assertEquals(new Point2D.Double(near.getX() + 6, near.getY() + 6), dot);
        release(canvas, (int) near.getX() + 6, (int) near.getY() + 6);
        assertEquals(near, dot, "snapped together");
        Point2D s0 = (Point2D) start.clone(), c0 = (Point2D) control.clone();
        // The press is on the curve's line, away from its dots, so the whole curve moves by (10,
        // 20).
        drag(canvas, cx, cy, cx + 10, cy + 20);
        release(canvas, cx + 10, cy + 20);
        assertEquals(new Point2D.Double(s0.getX() + 10, s0.getY() + 20), start);
        assertEquals(new Point2D.Double(c0.getX() + 10, c0.getY() + 20), control);
    }
}
