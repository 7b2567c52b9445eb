/*
 * Checks the track math without opening a window: heights and slopes of Curve and TCurve at a
 * given x, Curve's two roots where a curve turns back in x, TCurve's chain of straight pieces, and
 * Pt and Vec2 arithmetic. The curve (8, 6)-(104, 58)-(409, 442) serves both curve types through
 * its point at t = 0.5.
 */
package physics;

import java.awt.geom.Point2D;
import java.util.AbstractMap.SimpleEntry;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;
import static physics.TGameFrame.Vec2;

class TrackGeometryTest
{
    // (8, 6)-(104, 58)-(409, 442) passes (156.25, 141) at t = 0.5, with slope 436 / 401 there
    static final double MID_X = 156.25, MID_Y = 141, MID_SLOPE = 436.0 / 401;

    @Test
    void curveHeightAndSlopeAlongTheCurve()
    {
        Curve c = new Curve(8, 6, 104, 58, 409, 442);
        // At x = 8, t = 0 and the height is the start dot's y.
        assertEquals(6, c.getY1(8), 1e-9);
        assertEquals(MID_Y, c.getY1(MID_X), 1e-9);
        // Slopes get a looser 1e-3 tolerance than the heights.
        assertEquals(MID_SLOPE, c.getSlopeAt1(MID_X), 1e-3);
        // with the control midway in x, x runs evenly along the curve: one height, found by both roots
        Curve even = new Curve(0, 0, 50, 50, 100, 0);
        // x = 100t and y = 100t(1 - t), so x = 50 gives t = 0.5 and y = 25.
        assertEquals(25, even.getY1(50), 1e-9);
        assertEquals(25, even.getY2(50), 1e-9);
    }

    @Test
    void curveHasTwoHeightsWhereItTurnsBackAndNoneBeyondItsTurnInsideItsSpan()
    {
        // x runs 555 -> 593.75 -> 592
        Curve c = new Curve(555, 477, 602, 454, 592, 395);
        // Two parameter values reach x = 593 before and after the turn, giving heights more than
        // 10 apart.
        double y1 = c.getY1(593), y2 = c.getY2(593);
        assertTrue(y1 >= 395 && y1 <= 477 && y2 >= 395 && y2 <= 477 && Math.abs(y1 - y2) > 10, y1 + " " + y2);
        // 600 counts as inside the span even though the curve never reaches it.
        assertTrue(c.contains(600));
        assertTrue(Double.isNaN(c.getY1(600)) && Double.isNaN(c.getY2(600)));
        assertTrue(Double.isNaN(c.getSlopeAt1(600)) && Double.isNaN(c.getSlopeAt2(600)));
        // 700 lies past every dot's x.
        assertFalse(c.contains(700));
    }

    @Test
    void tCurveHeightAndSlopeEitherWay()
    {
        TCurve c = new TCurve(8, 6, 104, 58, 409, 442);
        assertEquals(MID_Y, c.getY(MID_X), 1e-9);
        assertEquals(MID_SLOPE, c.getSlopeAt(MID_X), 1e-3);
        // Swapping start and end gives the same height, so the dot order does not matter to
        // TCurve.
        assertEquals(MID_Y, new TCurve(409, 442, 104, 58, 8, 6).getY(MID_X), 1e-9);
        assertEquals(25, new TCurve(0, 0, 50, 50, 100, 0).getY(50), 1e-9);
    }

    @Test
    void tCurveLinesAreShortPiecesJoinedEndToEndFromStartToEnd()
    {
        TCurve c = new TCurve(8, 34, 109, 89, 830, 172);
        // The curve is cut into more than ten pieces.
        assertTrue(c.lines.size() > 10, "pieces: " + c.lines.size());
        assertEquals(new Point2D.Double(8, 34), c.lines.get(0).getKey());
        assertEquals(new Point2D.Double(830, 172), c.lines.get(c.lines.size() - 1).getValue());
        SimpleEntry<Point2D.Double, Point2D.Double> last = null;
        for (SimpleEntry<Point2D.Double, Point2D.Double> l : c.lines)
        {
            if (last != null)
                assertEquals(last.getValue(), l.getKey());
            last = l;
        }
    }

    @Test
    void ptArithmeticLeavesItsOperandsAlone()
    {
        Pt a = new Pt(1, 2), b = new Pt(10, 20);
        Pt sum = a.add(b), diff = b.sub(a), scaled = a.mul(3);
        assertEquals(new Point2D.Double(11, 22), sum.p);
        assertEquals(new Point2D.Double(9, 18), diff.p);
        assertEquals(new Point2D.Double(3, 6), scaled.p);
        // a and b keep their values: each operation returns a new Pt.
        assertEquals(new Point2D.Double(1, 2), a.p);
        assertEquals(new Point2D.Double(10, 20), b.p);
    }

    @Test
    void vec2NearestIsClampedToThePiece()
    {
        Vec2 v = new Vec2(0, 0), w = new Vec2(10, 0);
        // The foot of the perpendicular from (4, 3) is a new Vec2 (4, 0), compared with equals.
        assertTrue(new Vec2(4, 0).equals(Vec2.nearest(v, w, new Vec2(4, 3))));
        // A point beyond either end gives back that end object itself, as assertSame shows.
        assertSame(v, Vec2.nearest(v, w, new Vec2(-5, 1)));
        assertSame(w, Vec2.nearest(v, w, new Vec2(15, 1)));
        // A piece of zero length gives back v.
        assertSame(v, Vec2.nearest(v, new Vec2(0, 0), new Vec2(3, 3)));
    }

    @Test
    void vec2ProjAndStretch()
    {
        // Projecting (3, 4) onto (2, 0): the dot product 6 over the squared length 4 gives 1.5,
        // times (2, 0) makes (3, 0).
        Vec2 p = new Vec2(3, 4).proj(new Vec2(2, 0));
        assertEquals(3, p.x, 1e-12);
        assertEquals(0, p.y, 1e-12);
        // (3, 4) has length 5, so stretching to 10 doubles it to (6, 8).
        Vec2 s = new Vec2(3, 4).stretch(10);
        assertEquals(6, s.x, 1e-12);
        assertEquals(8, s.y, 1e-12);
    }
}
