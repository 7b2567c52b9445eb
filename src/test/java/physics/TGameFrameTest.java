/*
 * Runs TGameFrame from its main once and walks its features in method-name order: the dark canvas
 * with six curves and a ball, the free-body panel, three sliders, the Play/Stop ticker, the space,
 * n, p and s keys, a right-click menu that deletes a curve, and mouse dragging. Most fields are
 * read directly rather than by reflection. The ticker starts stopped, so tests that need motion
 * toggle it with space and toggle it back. State carries over: t05 sets the mass of 40 that t07
 * expects of the new ball, t06 adds the curve that t08 prints, and t09 deletes a curve, which
 * shifts the indices t10 uses.
 */
package physics;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static java.awt.event.MouseEvent.BUTTON3;
import static java.awt.event.MouseEvent.MOUSE_CLICKED;
import static org.junit.jupiter.api.Assertions.*;
import static physics.Drive.*;

/**
 * Name ordering runs t01 to t10 in turn, which the carried-over state depends on.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class TGameFrameTest
{
    static TGameFrame frame;
    static JComponent canvas;
    static JPanel freeBody;
    /**
     * Every JSlider in the content pane in the order added, which t05 relies on as g, then μ, then
     * m.
     */
    static List<JSlider> sliders;

    @BeforeAll
    static void start() throws Throwable
    {
        TGameFrame.main(new String[0]);
        frame = (TGameFrame) started();
        canvas = (JComponent) canvas(frame);
        // Read through reflection, unlike the fields used directly below.
        freeBody = field(frame, "freeBody");
        sliders = all(frame.getContentPane(), JSlider.class);
    }

    /**
     * The title of the TitledBorder on a slider or panel, which carries the current value.
     */
    static String title(JComponent c)
    {
        return ((TitledBorder) c.getBorder()).getTitle();
    }

    // how many pixels lean to red (0), green (1) or blue (2)
    static int count(BufferedImage img, int channel)
    {
        int n = 0;
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++)
            {
                // Red is bits 16 to 23, green 8 to 15 and blue 0 to 7; (channel + 1) % 3 and
                // (channel + 2) % 3 pick the other two, e.g. channel 2 is compared with 0 and 1.
                int[] c = { img.getRGB(x, y) >> 16 & 0xff, img.getRGB(x, y) >> 8 & 0xff, img.getRGB(x, y) & 0xff };
                // A pixel counts only if its channel beats both others by more than 100: (255, 0,
                // 0) counts for red, while (128, 128, 128) counts for none.
                if (c[channel] > c[(channel + 1) % 3] + 100 && c[channel] > c[(channel + 2) % 3] + 100)
                    n++;
            }
        return n;
    }

    @Test
    void t01_startShowsDarkCanvasSixCurvesBallAndSidebarStopped() throws Exception
    {
        assertEquals("Coaster Simulator 2015", frame.getTitle());
        assertEquals(930, canvas.getWidth());
        assertNotNull(TGameFrame.SATURN);
        BufferedImage img = paint(canvas);
        // Pixel (400, 550) shows the background, dark gray darkened twice.
        assertEquals(Color.DARK_GRAY.darker().darker().getRGB(), img.getRGB(400, 550));
        // Pixel (8, 34) is the first curve's start dot.
        assertEquals(Color.RED.getRGB(), img.getRGB(8, 34), "first dot");
        assertEquals(6, frame.segments.size());
        assertEquals(18, frame.controls.size());
        assertEquals(new Point2D.Double(817, 362), frame.segments.get(5).end);
        // The ball starts at (25, 25), read from x and y.
        assertEquals(25, frame.cart.x);
        assertEquals(25, frame.cart.y);
        assertEquals("Free Body Diagram", title(freeBody));
        assertEquals(List.of("g = 9.81 m/s\u00B2", "\u03BC = 0.08", "m = 1 kg"), sliders.stream().map(TGameFrameTest::title).toList());
        assertEquals("Play", frame.tickerTimerToggle.getText());
        // The ticker is stopped at start, so nothing moves until space or Play.
        assertFalse(frame.ticker.isRunning());
        List<String> labels = all(frame.getContentPane(), JLabel.class).stream().map(JLabel::getText).toList();
        assertEquals(4, labels.size());
        assertTrue(labels.get(0).contains("<b>n</b> to lay track") && labels.get(3).startsWith("\u00A9 2015"), labels.toString());
    }

    @Test
    void t02_spaceAndButtonPlayAndStopTheTicker() throws Exception
    {
        // Space starts the ticker and the button's click stops it, so both act on the same toggle
        // and the text flips with it.
        key(frame, ' ');
        assertTrue(frame.ticker.isRunning());
        assertEquals("Stop", frame.tickerTimerToggle.getText());
        onEdt(() -> { frame.tickerTimerToggle.doClick(); return null; });
        assertFalse(frame.ticker.isRunning());
        assertEquals("Play", frame.tickerTimerToggle.getText());
    }

    @Test
    void t03_ballFallsOntoTheFirstCurveAndRidesIt() throws Exception
    {
        // Started here and stopped again after the reading below.
        key(frame, ' ');
        waitFor(() -> frame.cart.x > 300);
        TCurve first = frame.segments.get(0);
        // All four values come from one Swing-thread call, so they belong to the same tick; the
        // trail size is stored as a double to share the array.
        double[] at = onEdt(() -> new double[] { frame.cart.x, frame.cart.y, first.getY(frame.cart.x), frame.LAST.size() });
        key(frame, ' ');
        assertEquals(at[2], at[1], 12, "on the first curve at x = " + at[0]);
        // The trail holds TRAIL_LENGTH + 1 entries once the ball has run far enough to fill it.
        assertEquals(TGameFrame.TRAIL_LENGTH + 1, at[3], "trail");
    }

    @Test
    void t04_freeBodyShowsWeightAlwaysAndNormalAndFrictionOnTheTrack() throws Exception
    {
        key(frame, ' ');
        // waitFor polls the condition; once Fn and Ff are both positive, && reaches space(), which
        // stops the ticker and returns true, so the ball freezes in the state that met the
        // condition.
        waitFor(() -> onEdt(() -> frame.Fn > 0 && frame.Ff > 0 && space()));
        BufferedImage on = paint(freeBody);
        assertTrue(count(on, 0) > 20 && count(on, 2) > 20, "Fn in red, Ff in blue");
        // The centre pixel shifted 50 down lies on the black weight arrow.
        assertEquals(Color.BLACK.getRGB(), on.getRGB(freeBody.getWidth() / 2, freeBody.getHeight() / 2 + 50), "Fg");
        // A new ball is dropped at (880, 40) and set running, and the check waits until it has
        // fallen past y = 45 while still off the track.
        pointAt(canvas, 880, 40);
        key(frame, 'p');
        key(frame, ' ');
        waitFor(() -> onEdt(() -> frame.cart.y > 45 && space()));
        // No strongly red pixel means no normal-force arrow is drawn.
        assertEquals(0, count(paint(freeBody), 0), "no Fn off the track");
    }

    @Test
    void t05_slidersSetGMuAndMassAndTheirTitles() throws Exception
    {
        // Minimum and maximum per slider: g 100 to 2000, μ 0 to 990, m 1 to 100.
        assertArrayEquals(new int[] { 100, 2000, 0, 990, 1, 100 }, sliders.stream()
                .flatMapToInt(k -> IntStream.of(k.getMinimum(), k.getMaximum())).toArray());
        // Slider values are scaled: g 2000 becomes 20.00, μ 990 becomes 0.99, and m 40 stays 40
        // kg.
        onEdt(() -> { sliders.get(0).setValue(2000); sliders.get(1).setValue(990); sliders.get(2).setValue(40); return null; });
        assertEquals(20f, (float) field(frame, "G"));
        assertEquals(0.99f, (float) field(frame, "MU"));
        assertEquals(40, frame.cart.m);
        assertEquals(List.of("g = 20.00 m/s\u00B2", "\u03BC = 0.99", "m = 40 kg"), sliders.stream().map(TGameFrameTest::title).toList());
    }

    @Test
    void t06_keyNLaysACurveFromThePointer() throws Exception
    {
        // n lays the curve from the pointer: start at (300, 400), control 50 right and 20 down,
        // end 250 right and 50 up.
        pointAt(canvas, 300, 400);
        key(frame, 'n');
        // Index 6 is the seventh curve, after the six present at start.
        TCurve c = frame.segments.get(6);
        assertEquals(List.of(new Point2D.Double(300, 400), new Point2D.Double(350, 420), new Point2D.Double(550, 350)),
                List.of(c.start, c.control, c.end));
        // Index 20 is the last of 21 dots, three for each of seven curves.
        assertSame(c.end, frame.controls.get(20));
    }

    @Test
    void t07_keyPDropsANewBallAtThePointerAndClearsTheTrail() throws Exception
    {
        // The trail still holds entries from the runs in t03 and t04.
        assertFalse(frame.LAST.isEmpty());
        pointAt(canvas, 500, 100);
        TCart old = frame.cart;
        key(frame, 'p');
        assertNotSame(old, frame.cart);
        assertEquals(500, frame.cart.x);
        assertEquals(100, frame.cart.y);
        // The new ball takes the mass of 40 that t05 set on the slider.
        assertEquals(40, frame.cart.m, "the mass that the m slider shows");
        assertTrue(frame.LAST.isEmpty());
    }

    @Test
    void t08_keySPrintsTheTrack() throws Exception
    {
        // Starts with the first two starting curves and ends with t06's curve followed by a blank
        // line.
        String out = printed(() -> { key(frame, 's'); return null; });
        assertTrue(out.startsWith("segments.add(new Curve(8, 34, 109, 89, 830, 172));\n"
                + "segments.add(new Curve(830, 172, 867, 177, 860, 150));\n"), out);
        assertTrue(out.endsWith("segments.add(new Curve(300, 400, 350, 420, 550, 350));\n\n"), out);
    }

    /**
     * Toggles the ticker from inside a waitFor condition and returns true, so it can end an &&
     * chain.
     */
    static boolean space() throws Exception
    {
        key(frame, ' ');
        return true;
    }

    /**
     * Sends a right click to the canvas and returns the menu path selected by it, which is empty
     * when no menu opened.
     */
    static MenuElement[] rightClick(int x, int y) throws Exception
    {
        mouse(canvas, MOUSE_CLICKED, x, y, BUTTON3);
        return MenuSelectionManager.defaultManager().getSelectedPath();
    }

    @Test
    void t09_rightClickOnACurveDeletesItWithItsOwnDots() throws Exception
    {
        // (880, 560) lies away from every curve.
        assertEquals(0, rightClick(880, 560).length, "no menu off the curves");
        TCurve first = frame.segments.get(0), hook = frame.segments.get(1);
        // (856, 169) lies on the second curve, whose dots run (830, 172) to (860, 150); the popup
        // is the first element of the selected path.
        JPopupMenu menu = (JPopupMenu) rightClick(856, 169)[0];
        DeleteCurveMenuItem item = (DeleteCurveMenuItem) menu.getComponent(0);
        assertEquals("Delete curve", item.getText());
        onEdt(() -> { item.doClick(); return null; });
        assertFalse(frame.segments.contains(hook));
        // Controls stays at 18: 21 dots minus the deleted curve's three.
        assertEquals(18, frame.controls.size());
        // Identity checks: none of the deleted curve's own Point2D objects remain, even where one
        // sat at the same place as a kept dot.
        assertTrue(frame.controls.stream().noneMatch(p -> p == hook.start || p == hook.control || p == hook.end));
        // (830, 172) was both the first curve's end and the deleted curve's start; a drag there
        // now moves only the first curve's end.
        drag(canvas, 830, 172, 800, 190);
        release(canvas, 800, 190);
        assertEquals(new Point2D.Double(800, 190), first.end, "the first curve's own end moved");
    }

    @Test
    void t10_mouseDragsDotsAndCurvesAndRebuildsTheirPieces() throws Exception
    {
        // After t09 removed one curve, indices 4 and 2 are the fifth and third of six.
        TCurve last = frame.segments.get(4), mid = frame.segments.get(2);
        // the curve (107, 286)-(475, 270)-(671, 205) passes (432, 258)
        dragDotAndCurve(canvas, last.end, last.control, mid.start, mid.control, 432, 258);
        // The pieces are rebuilt after the drags: the last piece ends at the moved end dot and the
        // first piece starts at the moved start.
        assertEquals(last.end, last.lines.get(last.lines.size() - 1).getValue());
        assertEquals(mid.start, mid.lines.get(0).getKey());
    }
}
