/*
 * Carries a cart's position, velocity, mass, radius and per-tick force list; construction starts
 * it at rest, with total energy fixed at m * G * (GROUND_LEVEL - y).
 */
package physics;

import java.awt.geom.Point2D;
import java.util.ArrayList;

public class Cart
{
    public int r;
    public double energy;
    public double m, x, y, _x, _y, dx, dy;
    public float t;
    public ArrayList<Pt> forces = new ArrayList<Pt>();
    public Curve lastCurve;

    public Cart(Point2D.Float loc, int r, double m)
    {
        _x = x = loc.x;
        _y = y = loc.y;
        dy = 0;
        dx = 0;
        this.r = r;
        this.m = m;
        energy = (GameFrame.GROUND_LEVEL - y) * GameFrame.G * m;
    }
}
