/*
 * Runs a Swing roller-coaster editor and simulation: the user reshapes Curve segments by dragging
 * their points on a canvas, while a 1 ms timer moves a cart along them. Each curve added to
 * segments also puts its start, control and end point objects into controls, so moving a point
 * picked from controls reshapes the curve that owns it; rebuildPath is then called to refresh the
 * drawn path. The physics timer rebuilds cart.forces and updates cart position and velocity on
 * each tick, and a 16 ms timer repaints the canvas from that same state. Key presses add a curve,
 * move the cart, or print the track as Java source.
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

public class tim_GameFrame extends JFrame
{

    // Key points of segments
    private List<Point2D> controls = new ArrayList<>();
    // Segments
    private List<Curve> segments = new ArrayList<Curve>() {
        // Adding a curve puts its three point objects into controls in start, control, end order,
        // so every curve owns exactly three consecutive entries; the painter's (i / 3) colour
        // grouping relies on this.
        @Override
        public boolean add (Curve c)
        {
            controls.add(c.start);
            controls.add(c.control);
            controls.add(c.end);
            return super.add(c);
        }
    };
    /**
     * The cart starts at x 250, y 0, which is the top edge of the canvas.
     */
    private TCart cart = new TCart(new Point2D.Float(250,0), 10, 0.00001);


    /**
     * Canvas size in pixels; it also bounds where a dragged control point may be placed.
     */
    private int W = 930, H = 585;
    /**
     * Used both as the downward pull in free fall and in the slope and friction forces; forces are
     * added to velocity without dividing by mass, so cart.m scales the acceleration.
     */
    private float G = 39.228f;
    private float MU = 0.01f;
    private Color N_SEGMENT_COLOR = new Color(2, 34, 255, 150);
    private Color CART_COLOR = new Color(0,0,0);
    private Stroke SEGMENT_STROKE = new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL);
    // Point currently selected
    private Point2D select;
    private Curve selectCurve;
    // display radius
    private int r = 7;

    private JPanel canvas;
    /**
     * Starts off-canvas so the cursor box is not visible until the mouse first moves.
     */
    private int mX = -50, mY = -50;



// Colors to rotate between
    private Color[] COLOR_CYCLE = {Color.RED, Color.DARK_GRAY, Color.BLUE, Color.MAGENTA};

    public tim_GameFrame()
    {
        super("Roller Coaster");

        // init Segments
        segments.add(new Curve(366,174,401,104,496,243));
        segments.add(new Curve(496,243,568,311,615,247));
        segments.add(new Curve(615, 247, 644, 199, 603, 171));
        // dispatcher for key presses
        KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .addKeyEventDispatcher(new KeyEventDispatcher() {
                    @Override
                    public boolean dispatchKeyEvent(KeyEvent e)
                    {
                        System.out.println(e.toString());
                        // Only KEY_TYPED events are handled, so each character acts once and not
                        // again on press and release.
                        if (e.getID() == KeyEvent.KEY_TYPED)
                        {
                            if (e.getKeyChar() == 'n')
                            {
                                // add a new segment at 100,400
                                segments.add(new Curve(100, 400, 150, 420, 350, 350));
                            }
                            else if (e.getKeyChar() == 'p')
                            {
                                // move cart to cursor position
                                Point src = MouseInfo.getPointerInfo()
                                        .getLocation();
                                // The pointer location is in screen coordinates, and the cart is
                                // placed in canvas coordinates.
                                SwingUtilities
                                        .convertPointFromScreen(src, canvas);
                                cart.x = src.getX();
                                cart.y = src.getY();
                                // Velocity is cleared so the moved cart starts from rest.
                                cart.dy = cart.dx = 0;
                            }
                            else if (e.getKeyChar() == 's')
                            {
                                // print segment code
                                for (Curve c : segments)
                                    System.out.printf("segments.add(new Curve"
                                            + "(%d, %d, %d, %d, %d, %d))"
                                            + ";\n", (int) c.P0.x(), (int) c
                                            .P0.y(), (int) c.P1.x(), (int) c
                                            .P1.y(), (int) c.P2.x(), (int) c
                                            .P2.y());
                                // The printed lines have the same form as the constructor's
                                // segments.add calls, so the current track can be pasted back in
                                // as source.
                                System.out.println();
                            }
                        }
                        // Returning false lets the event continue through normal dispatch to the
                        // focused component.
                        return false;
                    }
                });
        MouseAdapter adp = new MouseAdapter() {
            // mouse listener
            // last mouse position used for dragging a curve
            int sx, sy;

            @Override
            public void mouseMoved (MouseEvent e)
            {
                mX = e.getX();
                mY = e.getY();
            }

            @Override
            public void mousePressed (MouseEvent e)
            {
                // Control points take priority over curves, and the first point within r pixels
                // wins.
                for (Point2D p : controls)
                {
                    // if close to inner circle
                    if (p.distance(e.getX(), e.getY()) <= r)
                    {
                        select = p;
                        return;
                    }
                }
                for(Curve c : segments)
                {
                    // sx and sy are recorded before the hit test so a later drag measures its
                    // offset from the press point.
                    sx = e.getX();
                    sy = e.getY();
                    // The 6 by 6 test box lies above and to the left of the cursor, not centred on
                    // it.
                    if(c.path.intersects(sx-6, sy-6, 6, 6))
                    {
                        selectCurve = c;
                        return;
                    }
                }
            }

            @Override
            public void mouseReleased (MouseEvent e)
            {
                // Clear selection and snap nearby control points together
                select = null;
                selectCurve = null;
                // Any point within 16 px of another is moved onto it, which joins curve ends. For
                // example, points at (0,0) and (10,0) both end up at (10,0).
                for (Point2D a0 : controls)
                {
                    for (Point2D b0 : controls)
                    {
                        if (a0 == b0)
                            continue;
                        if (a0.distance(b0) <= 16)
                        {
                            a0.setLocation(b0);
                        }
                    }
                }
                // Paths are rebuilt because snapping may have moved points that belong to any
                // curve.
                for(Curve c : segments)
                    c.rebuildPath();
            }

            @Override
            public void mouseDragged (MouseEvent e)
            {
                mouseMoved(e);
                if (select != null)
                {
                    // The point is clamped to x in [r, W] and y in [r, H]; for example, a drag to
                    // x = -20 places it at x = 7.
                    select.setLocation(            Math.max(r, Math.min(e
                            .getX(), W)),             Math            .max(r, Math.min(e.getY(), H))            );
                    // Rebuild segments so they don't change to previous
                    // position
                    for(Curve c : segments)
                        c.rebuildPath();
                }
                if(selectCurve != null)
                {
                    // All three points get the same offset, so the curve moves without changing
                    // shape.
                    for(Point2D point : new Point2D[]{selectCurve.start, selectCurve.end, selectCurve.control})
                    {
                        int dx = e.getX()-sx, dy = e.getY()-sy;
                        point.setLocation(point.getX()+dx, point.getY()+dy);
                    }
                    selectCurve.rebuildPath();
                    // The reference position is updated so the next drag event adds only the new
                    // motion.
                    sx = e.getX();
                    sy = e.getY();
                }
            }
        };
        // Timer to move cart
        new Timer(1, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
				// finds the closest segment...
				double TOLERANCE = 20;
				double EPS = 1e-9;
				final double step = 1;
				// cart.t counts ticks; one tick is one step of the integration.
				cart.t+=step;
				// Forces are rebuilt from scratch on each tick.
				cart.forces.clear();
				boolean collide = false;
				boolean vertical = false;
				double x = cart.x;
				for(Curve seg : segments)
				{
					double y1 = seg.getY1(x);
					double y2 = seg.getY2(x);
					double y, s;
					// y != y is true only for NaN; each segment gives two y candidates at x, and
					// either can be NaN.
					if(y1 != y1)
						if(y2 != y2)
						{
							// Both values being NaN while x is inside the segment is treated as
							// hitting a vertical part of the track.
							if(!seg.contains(x))
								continue;
							// shift it back until it's back in bounds

							do {
									cart.x -= 0.001;
									x = cart.x;
									y1 = seg.getY1(x);
									y2 = seg.getY2(x);
								} while(y1 != y1 && y2 != y2 && seg.contains(x));
							if(y1 == y1)
								y = y1;
							else
								y = y2;
							// A NaN slope marks this contact as vertical, and the horizontal
							// velocity is reversed below.
							s = Double.NaN;
							// invert x
							cart.dx *= -1;
						}
						else
						{
					        y = y2;
					        s = -seg.getSlopeAt2(x);
						}
					else if(y2 != y2)
					{
						y = y1;
						s = -seg.getSlopeAt1(x);
					} else
					{
						// When both values exist, the one closer to the cart's current y is used.
						if(Math.abs(y1 - cart.y) < Math.abs(y2 - cart.y))
						{
							y = y1;
							s = -seg.getSlopeAt1(x);
						} else
						{
							y = y2;
							s = -seg.getSlopeAt2(x);
						}
					}
					// A segment counts as contact only if it covers x and its y is within 20 px of
					// the cart.
					if(seg.contains(cart.x) && Math.abs(cart.y-y) < TOLERANCE)
					{
						if(!Double.isNaN(s))
						{
							// force due to gravity
							double theta = Math.atan(s);
							// With s = -1, theta is -π/4, which becomes π/4. For m = 1, l = 39.228
							// · 0.707 ≈ 27.74, dx ≈ 19.61 and dy ≈ -19.61, so the added force
							// (19.61, 19.61) has length l and lies along the track.
							if(theta < 0)
							{
								theta += Math.PI/2;
								//curve's angle of elevation is theta
								//from horizontal
								double l = cart.m*G*Math.cos(theta);
								// Dividing by s*s + 1 normalises the direction (1, s), so the
								// vector (dx, dy) has length |l|.
								double dx = Math.sqrt((l*l)/(s*s+1));
								double dy = s*dx;
								cart.forces.add(new Pt(dx, -dy));
								// attempt to add friction
								double f = MU*cart.m*G*Math.sin(theta);
								// is the cart moving
								if(cart.dx > EPS || cart.dy > EPS)
								{
									// we want a corresponding friction to convert to
									double r = f/Math.sqrt(cart.dx*cart.dx+cart.dy*cart.dy);
									// r scales the velocity so the friction force has length f and
									// points opposite to the motion.
									System.out.println(r);
									System.out.printf("cart dy went from %.2f to %.2f\n", cart.dy, cart.dy*r);
									cart.forces.add(new Pt(-cart.dx*r, -cart.dy*r));
								}
							}
							else
							{
								// climbing to the right: pulled back down the slope
								theta = Math.PI/2 - theta;
								// For positive s, theta becomes π/2 minus theta and the force is
								// mirrored to (-dx, dy). With s = 1 this gives (-19.61, 19.61) for
								// m = 1.
								double l = cart.m*G*Math.cos(theta);
								double dx = Math.sqrt((l*l)/(s*s+1));
								double dy = s*dx;
								cart.forces.add(new Pt(-dx, dy));
								double f = MU*cart.m*G*Math.sin(theta);
								if(cart.dx > EPS || cart.dy > EPS)
								{
									double r = f/Math.sqrt(cart.dx*cart.dx+cart.dy*cart.dy);
									cart.forces.add(new Pt(-cart.dx*r, -cart.dy*r));
								}
							}
						}
						else
						{
							// A vertical contact adds no slope force, but it still counts as a
							// collision and stops gravity from being added.
							vertical = true;
						}
						collide = true;
					}
				}
				// Free-fall gravity is added only when no segment is in contact.
				if(!collide)
					cart.forces.add(new Pt(0, G*cart.m));
				double dx = 0, dy = 0;
				for(Pt force : cart.forces)
				{
					dx += force.p.getX();
					dy += force.p.getY();
				}
				System.out.println("dx = "+dx+" dy = "+dy+"..."+dx*dy);
				// Explicit Euler step with step = 1: the summed forces change velocity, and the
				// new velocity then changes position.
				cart.dx += dx*step;
				cart.dy += dy*step;
				System.out.println("cdx = "+cart.dx+" cdy = "+cart.dy);
				cart.x += cart.dx;
				cart.y += cart.dy;
				System.out.println("Energy"+(dx*dx+dy*dy));
				
				// After moving, the cart's y is set onto the track so it does not drift off the
				// curve.
				if(collide && !vertical)
				{
					x = cart.x;
					for(Curve seg : segments)
					{
						double y1 = seg.getY1(x);
						double y2 = seg.getY2(x);
						double y, s;
						if(y1 != y1)
							if(y2 != y2)
							{
								continue;
							}
							else
							{
						        y = y2;
						        s = -seg.getSlopeAt2(x);
							}
						else if(y2 != y2)
						{
							y = y1;
							s = -seg.getSlopeAt1(x);
						} else
						{
							if(Math.abs(y1 - cart.y) < Math.abs(y2 - cart.y))
							{
								y = y1;
								s = -seg.getSlopeAt1(x);
							} else
							{
								y = y2;
								s = -seg.getSlopeAt2(x);
							}
						}
						// The uses the same tolerance and the same nearer-branch choice as the
						// contact search.
						if(seg.contains(x) && Math.abs(cart.y-y) < TOLERANCE)
						{
							cart.y = y;
							// Only the first matching segment sets y, and return ends the tick.
							return;
						}
					}
				}
            }

        }).start();

        // Graphic layout and rendering panel
        add(canvas = new JPanel()
        {
            {
                // Rendering timer
                new Timer(16, new AbstractAction() {
                    @Override
                    public void actionPerformed (ActionEvent e)
                    {
                        // paintImmediately paints synchronously, at about 60 frames per second
                        // with a 16 ms period.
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
            public void paintComponent (final Graphics graphics)
            {
                super.paintComponent(graphics);
                // anti aliasing
                Graphics2D g = (Graphics2D) graphics;
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);

                // Small box at the last mouse position, which is updated by both move and drag
                // events.
                g.drawRect(mX - 3, mY - 3, 6, 6);

                g.setColor(N_SEGMENT_COLOR);
                g.setStroke(SEGMENT_STROKE);
                for (Curve seg : segments)
                {
                    g.draw(seg.path);
                    // Horizontal guide lines show each y value a segment gives at the cart's x;
                    // NaN values are skipped.
                    double y = seg.getY1(cart.x);
                    if(y == y)
                        g.drawLine(0, (int) y, 1000, (int) y);
                    y = seg.getY2(cart.x);
                    if(y == y)
                        g.drawLine(0, (int) y, 1000, (int) y);
                }
                // Rotates color cycle each time a control point is rendered
                int i = 0;
                for (Point2D p : controls)
                {
                    if (p == select)
                        g.setColor(Color.GREEN);
                    else
                        g.setColor(COLOR_CYCLE[(i / 3) % COLOR_CYCLE.length]);
                    i++;
                    g.fillOval((int) (p.getX() - r / 2), (int) (p.getY() - r /
                                    2),
                            r, r);
                }
                g.setColor(CART_COLOR);
                // The cart circle is centred on cart.x and cart.y, with diameter cart.r.
                g.drawOval((int) (cart.x - cart.r / 2), (int) (cart.y - cart.r/2),
                		cart.r, cart.r);
            }

        }, BorderLayout.CENTER);
        // Free body diagram sidebar panel
        JPanel freeBody = new JPanel() {
            {
                setPreferredSize(new Dimension(250, 250));
                setBorder(BorderFactory.createTitledBorder(
                        "Free Body Diagram"));
            }

            @Override
            public void paintComponent (Graphics graphics)
            {
                super.paintComponent(graphics);
                Graphics2D g = (Graphics2D) graphics;
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                // A fixed 60 px square is drawn at the panel's centre.
                int cx = getWidth() / 2, cy = getHeight() / 2;
                int w = 60;
                g.setColor(Color.BLACK);

                g.drawRect(cx - w / 2, cy - w / 2, w, w);
            }
        };
        JPanel widgets = new JPanel(new BorderLayout());
        widgets.add(freeBody, BorderLayout.NORTH);
        JPanel options = new JPanel() {
            {
                setBorder(BorderFactory.createTitledBorder("Options"));
            }
        };
        widgets.add(options, BorderLayout.CENTER);

        widgets.add(new JLabel("\u00a9 2015 Alex Sample, Jordan Example, Casey Demo", SwingConstants.RIGHT) {
            {
                setForeground(Color.LIGHT_GRAY);
            }
        }, BorderLayout.SOUTH);
        add(widgets, BorderLayout.EAST);
        // pack sizes the frame from the canvas's fixed preferred size plus the sidebar.
        pack();
        setLocationRelativeTo(null);
        setResizable(false);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    }

    public static void main (String[] argv) throws Throwable
    {
        // Uses the platform's native look and feel before any component is created.
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        tim_GameFrame frame = new tim_GameFrame();
        frame.setVisible(true);
    }

}
