/*
 * Models one quadratic Bezier track piece. Its points are kept as Point2D objects, which P0 to P2
 * wrap without copying, and as a cached Path2D used for drawing and hit tests. Height lookups
 * solve the curve's x equation for t and return NaN when no point fits, so callers test results
 * with y != y.
 */
package physics;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

// quadratic bezier curve
public class Curve
{
    public Point2D start;
    public Point2D end;
    public Point2D control;
    public Pt P0, P1, P2;
    public Path2D path;

    public Curve(int sx, int sy, int cx, int cy, int ex, int ey)
    {
        start = new Point2D.Double(sx, sy);
        control = new Point2D.Double(cx, cy);
        end = new Point2D.Double(ex, ey);
        P0 = new Pt(start);
        P1 = new Pt(control);
        P2 = new Pt(end);
        rebuildPath();
    }

    public void rebuildPath()
    {
        Path2D p = new Path2D.Double();
        p.moveTo(start.getX(), start.getY());
        p.quadTo(control.getX(), control.getY(), end.getX(), end.getY());
        path = p;
    }
 
    public boolean contains(double x)
    {
        return x >= Math.min(P0.x(), Math.min(P1.x(), P2.x())) && x <= Math.max(P0.x(), Math.max(P1.x(), P2.x()));    
    }

    /**
     * Solves a*t^2 + b*t + c = 0, where x(t) = P0.x + b*t + a*t^2; getY2 differs only in taking
     * the minus root. Example: x values 0, 10, 20 give a = 0, so x = 5 yields t = 5 / 20 = 0.25.
     */
    public double getY1(double x)
    {
        double a = P0.x() - 2 * P1.x() + P2.x();
        double b = -2 * P0.x() + 2 * P1.x();
        double c = P0.x() - x;
        double disc = b * b - 4 * a * c;
        if (disc < 0) return Double.NaN;
        double t = a == 0 ? -c / b : (-b + Math.sqrt(disc)) / (2 * a);
        Pt p = P0.mul((1 - t) * (1 - t)).add(P1.mul(2 * (1 - t) * t)).add(P2.mul(t * t));
        // t is not clamped to 0..1, so the only rejection is a y that falls outside the control
        // points' y range.
        if (p.y() < Math.min(P0.y(), Math.min(P1.y(), P2.y()))) return Double.NaN;
        if (p.y() > Math.max(P0.y(), Math.max(P1.y(), P2.y()))) return Double.NaN;
        return p.y();
    }

    public double getY2(double x)
    {
        double a = P0.x() - 2 * P1.x() + P2.x();
        double b = -2 * P0.x() + 2 * P1.x();
        double c = P0.x() - x;
        double disc = b * b - 4 * a * c;
        if (disc < 0) return Double.NaN;
        double t = a == 0 ? -c / b : (-b - Math.sqrt(disc)) / (2 * a);
        Pt p = P0.mul((1 - t) * (1 - t)).add(P1.mul(2 * (1 - t) * t)).add(P2.mul(t * t));
        if (p.y() < Math.min(P0.y(), Math.min(P1.y(), P2.y()))) return Double.NaN;
        if (p.y() > Math.max(P0.y(), Math.max(P1.y(), P2.y()))) return Double.NaN;
        return p.y();
    }

    /**
     * Forward difference over 1e-5 in x; a NaN at either sample makes the slope NaN.
     */
    public double getSlopeAt1(double x)
    {
        double y0 = getY1(x);
        double y1 = getY1(x +  1e-5);
        if (y0 == y0 && y1 == y1) return (y1 - y0) * 1e5;
        return Double.NaN;
    }

    public double getSlopeAt2(double x)
    {
        double y0 = getY2(x);
        double y1 = getY2(x +  1e-5);
        if (y0 == y0 && y1 == y1) return (y1 - y0) * 1e5;
        return Double.NaN;
    }
}
