/*
 * Opens a window where a track of quadratic curves can be edited with mouse and keyboard while a
 * cart rides it. A 1 ms Swing timer runs the physics step. Each step finds the track height under
 * the cart, adds slope, normal and friction forces or plain gravity, and integrates. It then
 * resets the speed from the stored total energy and snaps the cart onto the track. A 16 ms timer
 * repaints the canvas. The timers and listeners run on the Swing event thread and share cart,
 * segments, controls and the selection fields without locking.
 */
package physics;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

public class GameFrame extends JFrame
{ 
    /**
     * Holds the very Point2D objects owned by the curves, not copies, so moving one here reshapes
     * its curve once rebuildPath runs.
     */
    private List<Point2D> controls = new ArrayList<>();
    
    // adding a curve also registers its three points as draggable controls
    private List<Curve> segments = new ArrayList<Curve>()
    {   
        // Points go in start, control, end order, three per curve; the paint loop relies on this
        // to give each curve's points one colour.
        @Override
        public boolean add(Curve c)
        {
            controls.add(c.start);
            controls.add(c.control);
            controls.add(c.end);
            return super.add(c);
        }
    };

    /**
     * Static toggle flipped by the 'q' key; while it is true the physics timer returns at once.
     */
    public static boolean pause = false;
    public static int CART_RADIUS = 10;
    public static double CART_MASS = 5e-3;
    /**
     * Initial cart at x 250, y 0; its stored total energy is computed from that height.
     */
    private Cart cart = new Cart(new Point2D.Float(250, 0), CART_RADIUS, CART_MASS);

    /**
     * Canvas size, also the upper clamp for dragged control points.
     */
    private int W = 930;
    private int H = 585;

    /**
     * Screen y grows downward, so height above this line is GROUND_LEVEL - y, and a cart below it
     * has negative potential energy.
     */
    public static double GROUND_LEVEL = 1e3;
    public static float G = 9.807f;
    public static float MU = 0.1f;

    /**
     * An alpha of 150 draws the track semi-transparent.
     */
    private Color N_SEGMENT_COLOR = new Color(2, 34, 255, 150);
    private Color CART_COLOR = new Color(0, 0, 0);
    private Stroke SEGMENT_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL);

    /**
     * Set by mousePressed and cleared by mouseReleased; a single press sets at most one of the
     * two.
     */
    private Point2D select;
    private Curve selectCurve;

    /**
     * Hit radius for control points in pixels, also used as their drawn diameter.
     */
    private int r = 7;

    private JPanel canvas;

    /**
     * Mouse position for the cursor box; it starts off-canvas so nothing shows until the mouse
     * moves.
     */
    private int mX = -50;
    private int mY = -50;

    private Color[] COLOR_CYCLE = { Color.RED, Color.DARK_GRAY, Color.BLUE, Color.MAGENTA };

    public GameFrame()
    {
        super("Roller Coaster");
        // Each curve starts where the previous one ends, but as separate Point2D objects, so
        // dragging a shared endpoint moves only one curve until release snapping lines them up
        // again.
        segments.add(new Curve(8, 6, 104, 58, 409, 442));
        segments.add(new Curve(409, 442, 474, 516, 555, 477));  
        segments.add(new Curve(555, 477, 602, 454, 592, 395));
        // Registered with the focus manager, so keys are seen whichever component has focus;
        // returning false lets normal dispatch continue.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher()
        {
            public boolean dispatchKeyEvent(KeyEvent e)
            {
                if (e.getID() == KeyEvent.KEY_TYPED)
                {
                    if (e.getKeyChar() == 'q')
                        pause = !pause;
                    else if (e.getKeyChar() == 'n')
                        segments.add(new Curve(100, 400, 150, 420, 350, 350));
                    else if (e.getKeyChar() == 'p')
                    {
                        // The pointer position arrives in screen coordinates and is converted in
                        // place to canvas coordinates. The new cart placed there gets its total
                        // energy from that height.
                        Point src = MouseInfo.getPointerInfo().getLocation();
                        SwingUtilities.convertPointFromScreen(src, canvas);
                        cart = new Cart(new Point2D.Float((float) src.getX(), (float) src.getY()), CART_RADIUS, CART_MASS);
                    }
                    else if (e.getKeyChar() == 's')
                    {
                        // Prints Java statements that rebuild the current track, truncating
                        // coordinates to int.
                        for (Curve c: segments)
                            System.out.printf("segments.add(new Curve(%d, %d, %d, %d, %d, %d));\n", (int) c.P0.x(), (int) c.P0.y(), (int) c.P1.x(), (int) c.P1.y(), (int) c.P2.x(), (int) c.P2.y());
                        System.out.println();
                    }
                }
                return false;
            }
        });
        
        // One adapter serves as both mouse and motion listener; sx and sy hold the last mouse
        // position while a whole curve is dragged.
        MouseAdapter adp = new MouseAdapter()
        {
            int sx;
            int sy;
            @Override
            public void mouseMoved(MouseEvent e)
            {
                mX = e.getX();
                mY = e.getY();
            }

            @Override
            public void mousePressed(MouseEvent e)
            {
                // Control points are checked first and the first within r pixels wins, so a point
                // takes priority over the curve beneath it.
                for (Point2D p: controls)
                {
                    if (p.distance(e.getX(), e.getY()) <= r)
                    {
                        select = p;
                        return;
                    }
                }
                for (Curve c: segments)
                {
                    sx = e.getX();
                    sy = e.getY();
                    // Path2D.intersects tests the shape's interior, which for a quadratic curve is
                    // the area between the curve and its chord, so clicks inside that area also
                    // grab the curve. The 6 by 6 box sits up and left of the cursor.
                    if (c.path.intersects(sx - 6, sy - 6, 6, 6))
                    {
                        selectCurve = c;
                        return;
                    }
                }
            }

            @Override
            public void mouseReleased(MouseEvent e)
            {
                select = null;
                selectCurve = null;
                // Every ordered pair of distinct points within 16 px is merged by moving the first
                // onto the second, and points of the same curve count too. Example: (100, 100) and
                // (110, 105) are about 11.2 apart, so the first jumps to (110, 105).
                for (Point2D a: controls)
                {
                    for (Point2D b: controls)
                    {
                        if (a != b && a.distance(b) <= 16)
                            a.setLocation(b);
                    }
                }
                // Paths are cached, so they must be rebuilt after points move, or drawing and hit
                // tests would use stale shapes.
                for (Curve c: segments)
                    c.rebuildPath();
            }

            @Override
            public void mouseDragged(MouseEvent e)
            {
                // Keeps the cursor box following the drag.
                mouseMoved(e);
                if (select != null)
                {
                    // Clamps to r..W and r..H; dragging to x = -20 puts the point at x = 7.
                    select.setLocation(Math.max(r, Math.min(e.getX(), W)), Math.max(r, Math.min(e.getY(), H)));
                    for (Curve c: segments)
                        c.rebuildPath();
                }
                if (selectCurve != null)
                {
                    // All three points shift by the delta since the last event. sx and sy are then
                    // updated, so the next event adds only the new movement.
                    for (Point2D p: new Point2D[]{ selectCurve.start, selectCurve.end, selectCurve.control })
                    {
                        int dx = e.getX() - sx;
                        int dy = e.getY() - sy;
                        p.setLocation(p.getX() + dx, p.getY() + dy);
                    }
                    selectCurve.rebuildPath();
                    sx = e.getX();
                    sy = e.getY();
                }
            }
        };
        
        // The delay is 1 ms, but the real rate depends on the timer; each tick advances the
        // simulation by step whatever the interval.
        new Timer(1, new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (pause)
                    return;
                // TOLERANCE is the largest vertical gap in pixels at which the cart counts as on a
                // segment; step is the time advanced per tick.
                double TOLERANCE = 8;
                double EPS = 1e-9;
                double NORMAL_COEF = 50;
                double step = 0.05;
                cart.t += step;
                // Forces are rebuilt from scratch each tick.
                cart.forces.clear();
                boolean collide = false;
                boolean vertical = false;
                boolean flip_x = false;
                double x = cart.x;
                for (Curve seg: segments)
                {
                    double y1 = seg.getY1(x);
                    double y2 = seg.getY2(x);
                    double y;
                    double s;
                    // y1 != y1 is true only for NaN, meaning that root gave no height at this x.
                    if (y1 != y1)
                    {
                        if (y2 != y2)
                        {
                            // If there is no height at x, yet x lies inside the curve's span and
                            // the cart moves faster than 0.2, the cart walks left in 0.001 steps.
                            // It stops when a root appears or it leaves the span. If the height
                            // found is within TOLERANCE, flip_x reverses horizontal motion later
                            // and a NaN slope marks the contact as vertical. cart.x stays changed.
                            double v = Math.sqrt(cart.dx * cart.dx + cart.dy * cart.dy);
                            if (seg.contains(x) && v > 0.2)
                            {
                                do
                                {
                                    cart.x -= 0.001;
                                    x = cart.x;
                                    y1 = seg.getY1(x);
                                    y2 = seg.getY2(x);
                                } while (y1 != y1 && y2 != y2 && seg.contains(x));
                                if (y1 == y1) y = y1;
                                else y = y2;
                                if (Math.abs(y - cart.y) > TOLERANCE)
                                    continue;
                                flip_x = true;
                                s = Double.NaN;
                            }
                            else
                                continue;
                        }
                        else
                        {
                            y = y2;
                            s = -seg.getSlopeAt2(x);
                        }
                    }
                    else
                    {
                        if (y2 != y2)
                        {
                            // Slope is negated because screen y points down, making s positive
                            // where the track rises to the right.
                            y = y1;
                            s = -seg.getSlopeAt1(x);
                        }
                        else
                        {
                            // With two valid heights, the one nearer the cart wins, so the cart
                            // stays on the branch it was riding.
                            if (Math.abs(y1 - cart.y) < Math.abs(y2 - cart.y))
                            {
                                y = y1;
                                s = -seg.getSlopeAt1(x);
                            }
                            else
                            {
                                y = y2;
                                s = -seg.getSlopeAt2(x);
                            }
                        }
                    }
                    // Only segments whose x span covers the cart and whose height is within
                    // TOLERANCE apply forces; overlapping segments can each add forces in the same
                    // tick.
                    if (seg.contains(cart.x) && Math.abs(cart.y - y) < TOLERANCE)
                    {
                        if (s == s) // not vertical
                        {
                            double theta = Math.atan(s);
                            // Negative theta means the track falls to the right. Adding pi/2 makes
                            // cos(theta) equal the absolute sine of the slope angle, so l is the
                            // gravity part along the track, split along slope s. Example: s = -1
                            // gives l = 0.005 * 9.807 * 0.7071 ≈ 0.0347 and a force of about
                            // (0.0245, 0.0245), right and down on screen.
                            if (theta < 0)
                            {
                                theta += Math.PI / 2;
                                double l = cart.m * G * Math.cos(theta);
                                double dx = Math.sqrt(l * l / (s * s + 1));
                                double dy = s * dx;
                                cart.forces.add(new Pt(dx, -dy));
                                // normal
                                double n = cart.m * G * Math.sin(theta);
                                // n is the gravity part across the track; it is split along the
                                // perpendicular slope -1/s, and the force is built from the
                                // swapped components scaled by NORMAL_COEF.
                                s = -1 / s;
                                dx = Math.sqrt(n * n / (s * s + 1));
                                dy = s * dx;
                                System.out.println("vector 1 " + dy * NORMAL_COEF + " " + (-dx * NORMAL_COEF));
                                cart.forces.add(new Pt(dy * NORMAL_COEF, -dx * NORMAL_COEF));
                                // friction
                                double f = MU * n;
                                if (cart.dx > EPS || cart.dy > EPS)
                                {
                                    // r rescales the velocity to length f, giving a friction force
                                    // of size f opposite the velocity.
                                    double r = f / Math.sqrt(cart.dx * cart.dx + cart.dy * cart.dy);
                                    cart.forces.add(new Pt(-cart.dx * r, -cart.dy * r));
                                }
                            }
                            else
                            {
                                // For a flat or rising track, the complement likewise makes
                                // cos(theta) the sine of the slope angle, so l and n are again the
                                // along-track and across-track gravity parts.
                                theta = Math.PI / 2 - theta; // complement
                                double l = cart.m * G * Math.cos(theta);
                                double dx = Math.sqrt(l * l / (s * s + 1));
                                double dy = s * dx;
                                cart.forces.add(new Pt(-dx, -dy));
                                // normal
                                double n = cart.m * G * Math.sin(theta);
                                s = -1 / s;
                                dx = Math.sqrt(n * n / (s * s + 1));
                                dy = s * dx;
                                System.out.println("vector 2 " + dy * NORMAL_COEF + " " + (-dx * NORMAL_COEF));
                                cart.forces.add(new Pt(dy * NORMAL_COEF, -dx * NORMAL_COEF));
                                // friction
                                double f = MU * n;
                                if (cart.dx > EPS || cart.dy > EPS)
                                {
                                    double r = f / Math.sqrt(cart.dx * cart.dx + cart.dy * cart.dy);
                                    cart.forces.add(new Pt(-cart.dx * r, -cart.dy * r));
                                }
                            }
                        }
                        else
                            vertical = true;
                        // A vertical contact still counts as a collision, so gravity is not added,
                        // and that segment contributes no force this tick.
                        collide = true;
                    }
                }
                System.out.println("Collide = " + collide);
                // Free fall: gravity pulls toward larger screen y.
                if (!collide)
                    cart.forces.add(new Pt(0, G * cart.m));
                // The summed force is used directly as acceleration and added, scaled by step, to
                // both position and velocity.
                double dx = 0;
                double dy = 0;
                for (Pt force: cart.forces)
                {
                    dx += force.p.getX();
                    dy += force.p.getY();
                }
                cart.x += dx * step;
                cart.y += dy * step;
                cart.dx += dx * step;
                cart.dy += dy * step; 
                // Speed is then reset from energy, with kinetic energy equal to the stored total
                // minus current potential. Example: a cart dropped from y = 0 holds 1000 * 9.807 *
                // 0.005 ≈ 49.04. At y = 100 potential is about 44.13, leaving ke ≈ 4.90 and a
                // speed of sqrt(2 * 4.90 / 0.005) ≈ 44.3.
                double ke = cart.energy - (GROUND_LEVEL - cart.y) * G * cart.m;
                // Negative or tiny kinetic energy, as when the cart is higher than where it
                // started, stops the cart and keeps sqrt from getting a negative value.
                if (ke < EPS)
                {
                    ke = 0;
                    cart.dy = cart.dx = 0;
                }
                double v2 = Math.sqrt((ke / cart.m) * 2);
                System.out.println(v2);  
                // Direction comes from the velocity plus this tick's force sum again; only the
                // magnitude comes from energy.
                double ang = Math.atan2(cart.dy + dy, cart.dx + dx); 
                cart.dx = Math.cos(ang) * v2;
                cart.dy = Math.sin(ang) * v2;
                if (flip_x)
                    cart.dx *= -1;
                System.out.println("ang = " + Math.toDegrees(ang));
                System.out.println("cdx = " + cart.dx + " cdy = " + cart.dy);
                System.out.println("supposed energy: " + cart.energy);
                // Energy is recomputed from the new speed and printed beside the stored value.
                double v = Math.sqrt(cart.dx * cart.dx + cart.dy * cart.dy);
                double re = (GROUND_LEVEL - cart.y) * cart.m * G + 0.5 * cart.m * v * v;
                System.out.println("real energy: " + re);
                System.out.println(collide + " " + vertical);
                // Second move this tick, using the energy-corrected velocity.
                cart.x += cart.dx * step;
                cart.y += cart.dy * step;
                if (collide && !vertical)
                {
                    // snap the cart back onto the track it is riding
                    x = cart.x;
                    // The first segment in list order whose height at the new x is within
                    // TOLERANCE sets cart.y, and return ends the tick there.
                    for (Curve seg: segments)
                    {
                        double y1 = seg.getY1(x);
                        double y2 = seg.getY2(x);
                        double y;
                        double s;
                        if (y1 != y1)
                        {
                            if (y2 != y2)
                                continue;
                            else
                            {
                                y = y2;
                                s = -seg.getSlopeAt2(x);
                            }
                        }
                        else
                        {
                            if (y2 != y2)
                            {
                                y = y1;
                                s = -seg.getSlopeAt1(x);
                            }
                            else
                            {
                                if (Math.abs(y1 - cart.y) < Math.abs(y2 - cart.y))
                                {
                                    y = y1;
                                    s = -seg.getSlopeAt1(x);
                                }
                                else
                                {
                                    y = y2;
                                    s = -seg.getSlopeAt2(x);
                                }
                            }
                        }
                        if (seg.contains(x) && Math.abs(cart.y - y) < TOLERANCE)
                        {
                            cart.y = y;
                            return;
                        }
                    }
                }
            }
        }).start();
        
        // Canvas panel set up in an instance initializer; its 16 ms timer calls paintImmediately,
        // painting synchronously about 60 times a second.
        add(canvas = new JPanel()
            {{
                new Timer(16, new AbstractAction()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        paintImmediately(getBounds());
                    }
                }).start();
                addMouseListener(adp);
                addMouseMotionListener(adp);
                Dimension size = new Dimension(W, H);
                setPreferredSize(size);
                setMinimumSize(size);
                setMaximumSize(size);
                setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 2));
            }
            
            @Override
            public void paintComponent(Graphics graphics)
            {
                super.paintComponent(graphics);
                Graphics2D g2 = (Graphics2D) graphics;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                // A 6 by 6 box centred on the last mouse position.
                g2.drawRect(mX - 3, mY - 3, 6, 6);
                g2.setColor(N_SEGMENT_COLOR);
                g2.setStroke(SEGMENT_STROKE);
                for (Curve seg: segments)
                {
                    g2.draw(seg.path);
                    // Horizontal guide lines mark every valid height of each segment at the cart's
                    // x.
                    double y = seg.getY1(cart.x);
                    if (y == y)
                        g2.drawLine(0, (int) y, 1000, (int) y);
                    
                    y = seg.getY2(cart.x);
                    if (y == y)
                        g2.drawLine(0, (int) y, 1000, (int) y);
                }
                {
                    // i / 3 gives each curve's three points the same colour from the cycle; the
                    // selected point is drawn green instead.
                    int i = 0;
                    for (Point2D p: controls)
                    {
                        if (p == select)
                            g2.setColor(Color.GREEN);
                        else
                            g2.setColor(COLOR_CYCLE[(i / 3) % COLOR_CYCLE.length]);
                        ++i;
                        // r / 2 is integer division, so the 7 px dot is offset by 3.
                        g2.fillOval((int) (p.getX() - r / 2), (int) (p.getY() - r / 2), r, r);
                    }
                }
                g2.setColor(CART_COLOR);
                // cart.r is used as the diameter, offset by cart.r / 2.
                g2.drawOval((int) (cart.x - cart.r / 2), (int) (cart.y - cart.r / 2), cart.r, cart.r);
            }
        }, BorderLayout.CENTER);
        
        // Free-body panel that draws only a 60 px square centred in itself.
        JPanel freeBody = new JPanel()
            {{
                setPreferredSize(new Dimension(250, 250));
                setBorder(BorderFactory.createTitledBorder("Free Body Diagram"));
            }
            
            @Override
            public void paintComponent(Graphics graphics)
            {
                super.paintComponent(graphics);
                Graphics2D g2 = (Graphics2D) graphics;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                int cx = getWidth() / 2;
                int cy = getHeight() / 2;
                int w = 60;
                g2.setColor(Color.BLACK);
                g2.drawRect(cx - w / 2, cy - w / 2, w, w);
                
            }
        };
        
        JPanel widgets = new JPanel(new BorderLayout());
        widgets.add(freeBody, BorderLayout.NORTH);
        JPanel options = new JPanel()
            {{
                setBorder(BorderFactory.createTitledBorder("Options"));
            }
            
        };
        widgets.add(options, BorderLayout.CENTER);
        widgets.add(new JLabel("\u00a9 2015 Jane Doe, John Roe, Alex Poe", JLabel.RIGHT)
            {{
                setForeground(Color.LIGHT_GRAY);
            }
        }, BorderLayout.SOUTH);
        add(widgets, BorderLayout.EAST);
        
        // pack sizes the frame from preferred sizes, passing null centres it on screen, and
        // closing exits the process, which stops both timers.
        pack();
        setLocationRelativeTo(null);
        setResizable(false);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
    }

    public static void main(String argv[]) throws Throwable
    {
        // The system look and feel is set before any component is built; a failure propagates out
        // of main.
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        GameFrame frame = new GameFrame();
        frame.setVisible(true);
    }
}
