/*
 * Wraps a Point2D as a small vector. add, sub and mul return copies made by the cloning
 * constructor, while Pt(Point2D) keeps the given object itself, so Curve's P0 to P2 follow dragged
 * points.
 */
package physics;

import java.awt.geom.Point2D;

public class Pt
{
    public Point2D p;

    public Pt(Point2D p)
    {
        this.p = p;
    }
    
    public Pt(Pt p)
    {
        this.p = (Point2D) p.p.clone();
    }
    
    public double x()
    {
        return p.getX();
    }
    
    public double y()
    {
        return p.getY();
    }
    
    public Pt(double x, double y)
    {
        p = new Point2D.Double(x, y);
    }
    
    Pt add(Pt v)
    {
        Pt ret = new Pt(this);
        ret.p.setLocation(x() + v.x(), y() + v.y());
        return ret;
    }

    Pt sub(Pt v)
    {
        Pt ret = new Pt(this);
        ret.p.setLocation(ret.p.getX() - v.p.getX(), ret.p.getY() - v.p.getY());
        return ret;
    }
    
    Pt mul(double v)
    {
        Pt ret = new Pt(this);
        ret.p.setLocation(ret.x() * v, ret.y() * v);
        return ret;
    }
}
