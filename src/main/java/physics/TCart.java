/*
 * Holds cart position, velocity, extra _dx/_dy fields, radius, mass and a force list; construction
 * sets the position and zeroes every velocity.
 */
package physics;

import java.awt.geom.Point2D;
import java.util.ArrayList;

public class TCart
{
    public int r;
    public double m, x, y, _x, _y, dx, dy, _dx, _dy;
    public float t;
    public ArrayList<Pt> forces = new ArrayList<>();

    public TCart(Point2D.Float loc, int r, double m)
    {
        _x = x = loc.x;
        _y = y = loc.y;
        dy = 0;
        dx = 0;
        _dy = 0;
        _dx = 0;
        this.r = r;
        this.m = m;
    }
}
