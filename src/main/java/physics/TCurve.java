/*
 * Holds a quadratic Bézier curve defined by start, control and end points, kept as Point2D objects
 * and as Pt values P0, P1 and P2 built from them. rebuildPath turns the Point2D values into a
 * drawable path and a list of straight pieces. getY, contains and the slope methods evaluate the
 * curve from the Pt fields instead.
 */
package physics;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;

public class TCurve {
    public Point2D start;
    public Point2D end;
    public Point2D control;
    public Pt P0;
    public Pt P1;
    public Pt P2;

    public Path2D.Float path;
    public ArrayList<SimpleEntry<Point2D.Double, Point2D.Double>> lines = new ArrayList<>();

    public TCurve(int sx, int sy, int cx, int cy, int ex, int ey) {
        this.start = new Point2D.Double(sx, sy);
        this.control = new Point2D.Double(cx, cy);
        this.end = new Point2D.Double(ex, ey);
        this.P0 = new Pt(this.start);
        this.P1 = new Pt(this.control);
        this.P2 = new Pt(this.end);
        this.rebuildPath();
    }

    /**
     * Callers that move start, control or end must call this again, because path and lines are
     * derived only here.
     */
    public void rebuildPath() {
        var p = new Path2D.Float();
        p.moveTo(this.start.getX(), this.start.getY());
        p.quadTo(this.control.getX(), this.control.getY(), this.end.getX(), this.end.getY());
        this.path = p;
        this.lines.clear();
        TGameFrame.flattenPath(this.path, this.lines);

        SimpleEntry<Point2D.Double, Point2D.Double> last = null;

        // join consecutive segments at the midpoint of their gap
        for (var k : this.lines) {
            if (last == null) {
                last = k;
                continue;
            }
            var from = last.getValue();
            var to = k.getKey();
            if (!from.equals(to)) {
                var midpoint = new Point2D.Double((from.x + to.x) / 2, (from.y + to.y) / 2);
                from.setLocation(midpoint);
                to.setLocation(midpoint);
            }
            last = k;
        }

        System.out.println(this.lines);
    }

    /**
     * Absolute dy/dx of one piece; under double division a vertical piece gives infinity and a
     * zero-length one gives NaN.
     */
    double getAbsSlope(SimpleEntry<Point2D.Double, Point2D.Double> pt) {
        return Math.abs((pt.getValue().getY() - pt.getKey().getY())
                / (pt.getValue().getX() - pt.getKey().getX()));
    }

    public boolean contains(double x) {
        // Checks only the endpoints' x range, inclusively and in either order.
        return x >= Math.min(P0.x(), P2.x()) && x <= Math.max(P0.x(), P2.x());
    }

    public double getY(double x) {
        // Rewrites x(t) = x as a t² + b t + c = 0 in the Bézier parameter t, with c folding in the
        // target x.
        double a = P0.x() - 2.0 * P1.x() + P2.x();
        double b = -2.0 * P0.x() + 2.0 * P1.x();
        double c = P0.x() - x;
        double t;
        // When a is zero, x(t) is linear: for P0 (0,0), P1 (5,10), P2 (10,0) and x 5, a is 0, b is
        // 10 and c is -5, so t is 0.5 and y comes out as 5.
        if (a == 0.0) {
            t = -c / b;
        } else if (P0.x() < P2.x()) {
            t = (-b + Math.sqrt(b * b - 4.0 * a * c)) / (2.0 * a);
        } else {
            t = (-b - Math.sqrt(b * b - 4.0 * a * c)) / (2.0 * a);
        }

        // Bernstein form of the quadratic Bézier, evaluated at t.
        Pt p = P0.mul((1.0 - t) * (1.0 - t)).add(P1.mul(2.0 * (1.0 - t) * t)).add(P2.mul(t * t));
        return p.y();
    }


    /**
     * Finds t from x with a linear expression, then returns the y component of the derivative 2(1
     * - t)(P1 - P0) + 2t(P2 - P1), which is a slope with respect to t.
     */
    public double getSlopeAt2(double x) {
        double t = (-2.0 * P1.x() + 2.0 * P0.x()
                + x) / (-2.0 * P1.x() + 2.0 * P0.x() + 2.0 * P2.x() - 2.0 * P1.x());

        System.out.println(t);
        Pt p = P1.sub(P0).mul(2.0 * (1.0 - t)).add(P2.sub(P1).mul(2.0 * t));
        return p.y();
    }

    public double getSlopeAt(double x) {
        // Forward difference with a step of 0.00001; multiplying by 100000 divides by that step.
        return (getY(x + 0.00001) - getY(x)) * 100000;
    }
}
