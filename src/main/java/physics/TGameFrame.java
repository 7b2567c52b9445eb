/*
 * Runs an interactive Swing sandbox in which a ball rolls along quadratic track curves under
 * gravity, a contact push and friction, with sliders for g, friction and mass. A physics Timer
 * advances the shared cart in three sub-passes per tick. Each pass tests the cart against the
 * flattened line pieces of the curves and adds the summed forces to its velocity. A second Timer
 * repaints the track canvas and the free-body panel, which read Fn, Ff, THETA and FTHETA as the
 * physics pass leaves them. A global key dispatcher lays track, drops a new cart and prints the
 * track.
 */
package physics;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TGameFrame extends JFrame
{
	/**
	 * Arithmetic methods return a new Vec2 instead of changing this one, though x and y stay
	 * writable from the package.
	 */
	public static class Vec2
	{
		double x;
		double y;
		
		public Vec2(double x, double y)
		{
			this.x = x;
			this.y = y;
		}
		
		public Vec2 add(Vec2 o)
		{
			return new Vec2(x + o.x, y + o.y);
		}
		
		public Vec2 sub(Vec2 o)
		{
			return new Vec2(x - o.x, y - o.y);
		}
		
		public Vec2 mul(double o)
		{
			return new Vec2(x * o, y * o);
		}
		
		public Vec2 div(double o)
		{
			return new Vec2(x / o, y / o);
		}
		
		public Vec2 neg()
		{
			return new Vec2(-x, -y);
		}
		
		public double dot(Vec2 o)
		{
			return x * o.x + y * o.y;
		}
		
		public double cross(Vec2 o)
		{
			return x * o.y - y * o.x;
		}
		
		public double lensq()
		{
			return x * x + y * y;
		}
		
		public double len()
		{
			return Math.sqrt(lensq());
		}
		
		/**
		 * Scales o by (this·o)/|o|², so (3,4) projected onto (1,0) gives (3,0); a zero o makes
		 * 0/0, so both components come out NaN.
		 */
		public Vec2 proj(Vec2 o)
		{
			return o.mul(dot(o) / o.lensq());
		}
		
		/**
		 * Keeps this vector's direction and sets its length to l through atan2; a zero vector has
		 * atan2(0,0) = 0, so it yields (l, 0).
		 */
		public Vec2 stretch(double l)
		{
			double theta = Math.atan2(y, x);
			return new Vec2(Math.cos(theta) * l, Math.sin(theta) * l);
		}
		
		public String toString()
		{
			return "Vec2(" + x + ", " + y + ")";
		}
		
		/**
		 * Orders by x, then by y, and returns 0 only on exact equality; the class does not
		 * implement Comparable.
		 */
		public int compareTo(Vec2 o)
		{
			if(equals(o)) return 0;
			else if(x < o.x || (x == o.x && y < o.y)) return -1;
			else return 1;
		}
		
		/**
		 * This overloads rather than overrides Object.equals, so it is chosen only when the
		 * argument's static type is Vec2, and it compares doubles exactly.
		 */
		public boolean equals(Vec2 o)
		{
			return x == o.x && y == o.y;
		}
		
		/**
		 * Clamps the projection parameter t = (p−v)·(w−v)/|w−v|² to [0,1]; for v=(0,0), w=(10,0),
		 * p=(4,3), t is 0.4 and the result is (4,0), while p=(−2,1) gives t<0 and returns v. A
		 * segment of near-zero length returns v, which avoids dividing by almost nothing.
		 */
		public static Vec2 nearest(Vec2 v, Vec2 w, Vec2 p)
		{
			double lensq = v.sub(w).lensq();
			if(lensq < 0.000000000000000001)
				return v;
			double t = p.sub(v).dot(w.sub(v)) / lensq;
			if(t < 0)
				return v;
			else if(t > 1)
				return w;
			return v.add(w.sub(v).mul(t));
		}
	}
	
	/**
	 * Runs the path through the flattener and appends each line piece it emits to lines as a pair
	 * of integer endpoints; pixels and scanlines are only printed.
	 */
	public static void flattenPath(Path2D.Float f, ArrayList<AbstractMap.SimpleEntry<Point2D.Double, Point2D.Double>> lines)
	{
		System.out.println(f);
		drawPath(new ProcessPath.DrawHandler(0, 0, 1, 1, 1)
				{

					@Override
					public void drawPixel(int x, int y)
					{
						System.out.printf("%d, %d\n", x, y);						
					}

					@Override
					public void drawLine(int x1, int y1, int x2, int y2)
					{
						System.out.printf("%d, %d -> %d, %d\n", x1, y1, x2, y2);
						lines.add(new AbstractMap.SimpleEntry<>(new Point2D.Double(x1, y1), new Point2D.Double(x2, y2)));
					}

					@Override
					public void drawScanline(int x1, int x2, int y)
					{
						System.out.printf("%d, %d\n", x1, x2);						
					}
			
				}, f, 0, 0);
	}
	
	/**
	 * Pairs the handler with an end-subpath handler that does nothing, passes the offsets sx, sy
	 * through and returns the flattener's result.
	 */
	public static boolean drawPath(ProcessPath.DrawHandler dh, Path2D.Float f2d, int sx, int sy)
	{
		return ProcessPath.doProcessPath(new ProcessPath.DrawProcessHandler(dh, noopEndSubPathHandler), f2d, sx, sy);
	}
	
	public static ProcessPath.EndSubPathHandler noopEndSubPathHandler = new ProcessPath.EndSubPathHandler()
	{
		@Override
		public void processEndSubPath()
		{
			// Do nothing.
		}
	};
	
	/**
	 * Flat list of the start, control and end points of each curve, kept in step by the overrides
	 * on segments.
	 */
	List<Point2D> controls = new ArrayList<Point2D>();
	
	/**
	 * Only add(TCurve) and remove(Object) update controls; other list mutators leave it as it is.
	 * Removal matches points by identity, so a different curve whose point has equal coordinates
	 * keeps its own point.
	 */
	List<TCurve> segments = new ArrayList<TCurve>()
		{
			@Override
			public boolean add(TCurve c)
			{
				controls.add(c.start);
				controls.add(c.control);
				controls.add(c.end);
				return super.add(c);
			}

			@Override
			public boolean remove(Object o)
			{
				if (o instanceof TCurve)
				{
					TCurve c = (TCurve) o;
					controls.removeIf(p -> p == c.start || p == c.control || p == c.end);
				}
				return super.remove(o);
			}
		};
	
	public static int CART_RADIUS = 10;
	public static double CART_MASS = 1.0d;
	
	TCart cart = new TCart(new Point2D.Float(25.0f, 25.0f), CART_RADIUS, CART_MASS);
	
	int W = 930;
	int H = 585;
	
	/**
	 * G and MU are written by the sliders and read by both timers, so a slider change takes effect
	 * on the next physics pass.
	 */
	private float G = 9.81f; // m/s^2
	private float MU = 0.08f; // dimensionless.
	
	Color N_SEGMENT_COLOR = new Color(37, 172, 255, 165);
	Color CART_COLOR = new Color(16707530);
	
	Stroke SEGMENT_STROKE = new BasicStroke(7.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL);
	
	public static Color BACKGROUND = Color.DARK_GRAY;
	public static BufferedImage BACKGROUND_TILE;
	public static BufferedImage SATURN;
	
	Point2D select;
	TCurve selectCurve;
	
	int r = 8;
	
	private JPanel canvas;
	private JPanel freeBody;
	
	int mX = -50;
	int mY = -50;
	
	Color[] COLOR_CYCLE = { Color.RED, Color.MAGENTA, new Color(38660), new Color(13547264), new Color(0), new Color(7405737), new Color(8222856), new Color(16761600) };
	
	/**
	 * Fn, THETA, Ff and FTHETA are written by the physics timer and read by the free-body panel;
	 * Fn is reset to 0 each tick, while Ff and FTHETA keep their last values when there is no
	 * contact.
	 */
	double Fg;
	double Ek;
	double v;
	double Fn;
	double THETA;
	double Ff;
	double FTHETA;
	
	static
	{
		// Loads the images from the classpath; an IOException is only printed and leaves the field
		// null.
		try
		{
			BACKGROUND_TILE = ImageIO.read(TGameFrame.class.getClassLoader().getResourceAsStream("squares.png"));
			SATURN = ImageIO.read(TGameFrame.class.getClassLoader().getResourceAsStream("saturn.png"));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public static final int TRAIL_LENGTH = 75;
	
	/**
	 * Trail of past cart positions. Because the oldest entry is removed only once the size exceeds
	 * TRAIL_LENGTH, the deque holds at most 76 points; the constructor argument is only an initial
	 * capacity.
	 */
	ArrayDeque<Pt> LAST = new ArrayDeque<Pt>(TRAIL_LENGTH / 5);
	
	public TGameFrame()
	{
		super("Coaster Simulator 2015");
		
		// Each starting curve begins where another ends, for example at (830,172), so the ball can
		// pass from one piece to the next.
		segments.add(new TCurve(8, 34, 109, 89, 830, 172));
		segments.add(new TCurve(830, 172, 867, 177, 860, 150));
		segments.add(new TCurve(671, 205, 848, 125, 860, 150));
		segments.add(new TCurve(107, 286, 475, 270, 671, 205));
		segments.add(new TCurve(72, 254, 54, 285, 107, 286));
		
		segments.add(new TCurve(72, 254, 57, 218, 817, 362));
		
		// The dispatcher sees KEY_TYPED events whatever component has focus, and returning false
		// lets normal dispatch continue.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher()
		{
			@Override
			public boolean dispatchKeyEvent(KeyEvent e)
			{
				if (e.getID() == KeyEvent.KEY_TYPED)
				{
					if (e.getKeyChar() == ' ')
					{
						tickerTimerToggle.doClick();
					}
					else if (e.getKeyChar() == 'n')
					{
						// Converts the pointer's screen location into canvas coordinates, so new
						// track or a new cart lands under the mouse.
						Point src = MouseInfo.getPointerInfo().getLocation();
						SwingUtilities.convertPointFromScreen(src, canvas);
						
						int x = src.x;
						int y = src.y;

						segments.add(new TCurve(x, y, 50 + x, 20 + y, 250 + x, -50 + y));
					}
					else if(e.getKeyChar() == 'p')
					{
						Point src = MouseInfo.getPointerInfo().getLocation();
						SwingUtilities.convertPointFromScreen(src, canvas);
						
						// The new cart keeps the current mass, and the trail is cleared so that no
						// trail line joins the old and new positions.
						cart = new TCart(new Point2D.Float((float)src.getX(), (float)src.getY()), CART_RADIUS, cart.m);
						LAST.clear();
					}
					else if(e.getKeyChar() == 's')
					{
						for(TCurve c : segments)
							System.out.printf("segments.add(new Curve(%d, %d, %d, %d, %d, %d));\n", 
									(int)c.P0.x(),
									(int)c.P0.y(),
									(int)c.P1.x(),
									(int)c.P1.y(),
									(int)c.P2.x(),
									(int)c.P2.y());
						System.out.println();
					}
				}
				return false;
			}
		});
		
		// The physics Timer is created stopped and is started only through the Play button or the
		// space key.
		ticker = new Timer(2, new AbstractAction()
			{
				// Curve touched on the last pass; exec tries it first, so the ball tends to stay
				// on the curve it is riding.
				TCurve lastCurve = null;
				
				Vec2 p, dir, grav;
				
				boolean collide;
				
				// Accepts only the first line piece whose nearest point lies within 5 pixels
				// (squared distance under 25), is not exactly at the cart and is not an endpoint.
				// It adds the negated projections of momentum and of the gravity impulse onto the
				// cart-to-track vector, which cancel their parts into the track, plus friction of
				// |norm|·MU against the momentum.
				boolean exec(int t, TCurve seg)
				{
					if (seg != null)
					{
						for(AbstractMap.SimpleEntry<Point2D.Double, Point2D.Double> l : seg.lines)
						{
							double x0 = l.getKey().getX();
							double y0 = l.getKey().getY();
							double x1 = l.getValue().getX();
							double y1 = l.getValue().getY();
							
							Vec2 v = new Vec2(x0, y0);
							Vec2 w = new Vec2(x1, y1);
							Vec2 n = Vec2.nearest(v, w, p);
							double lsq = n.sub(p).lensq();
							if(lsq < 25 && lsq > 0 && !n.equals(v) && !n.equals(w))
							{
								lastCurve = seg;
								
								Vec2 tmp = n.sub(p);
								
								// Example: momentum (2,3) with the track straight below at
								// tmp=(0,4) projects to (0,3), so (0,−3) is added; after the
								// division by mass this removes the velocity into the track.
								Vec2 norm = dir.proj(tmp).neg();
								cart.forces.add(new Pt(norm.x, norm.y));
								Vec2 gnorm = grav.proj(tmp).neg();
								cart.forces.add(new Pt(gnorm.x, gnorm.y));
								Vec2 f = dir.neg().stretch(norm.len() * MU);
								cart.forces.add(new Pt(f.x, f.y));
								
								nv = v;
								nw = w;
								nn = n;
								curseg = seg;
								collide = true;
								
								// THETA is set here only on pass 0, as the angle from the contact
								// point toward the cart.
								if(t == 0)
									THETA = Math.atan2(-tmp.y, -tmp.x);
								
								return true;
							}
							
						}
					}
					return false;
				}
				
				TCurve curseg = null;
				Vec2 nv = null, nw = null, nn = null;

				public void actionPerformed(ActionEvent ev)
				{
					// Each of the three passes advances the same fixed 0.03 whatever time actually
					// passed between timer firings.
					double step = 0.03d;
					
					Fn = 0;

					cart.t += step;
					if(LAST.size() > TRAIL_LENGTH)
						LAST.removeFirst();
					// Records the position before the passes, so the trail lags one tick behind
					// the drawn cart.
					LAST.addLast(new Pt(cart.x, cart.y));
					
					for(int t = 0;t < 3;t++)
					{
						// Swap the current and buffered cart state.
						double temp = cart.dx;
						cart.dx = cart._dx;
						cart._dx = temp;
						temp = cart.dy;
						cart.dy = cart._dy;
						cart._dy = temp;
						temp = cart.x;
						cart.x = cart._x;
						cart._x = temp;
						temp = cart.y;
						cart.y = cart._y;
						cart._y = temp;
						
						
						cart.forces.clear();
						collide = false;
						
						p = new Vec2(cart.x, cart.y);
						dir = new Vec2(cart.dx, cart.dy).mul(cart.m);
						grav = new Vec2(0, cart.m * G).mul(step);
						cart.forces.add(new Pt(grav.x, grav.y));
						nv = nw = nn = null;
						curseg = null;

						// Tries the remembered curve first; on a miss it forgets that curve and
						// scans the curves in list order, stopping at the first contact.
						if(!exec(t, lastCurve))
						{
							lastCurve = null;
							for(TCurve seg : segments)
								if(exec(t, seg)) 
									break;
						}
						
						
						double dx = 0, dy = 0;
						for(Pt force : cart.forces)
						{
							dx += force.x();
							dy += force.y();
						}
						
						
						cart.dx += dx / cart.m;
						cart.dy += dy / cart.m;
						
						// On pass 1 with contact, only y is snapped to the nearest track point
						// before the move.
						if(collide && t == 1)
						{
							cart.y = nn.y;
						}
						
						cart.x += cart.dx * step;
						cart.y += cart.dy * step;

						// Passes 1 and 2 refresh the free-body readouts from the slope at the
						// cart's x. Both branches give theta = π/2 − |atan s|, so Fn =
						// m·G·cos(atan s): s=0 yields m·G, and s=±1 yields about 0.707·m·G.
						if (t != 0)
						{
							double x = cart.x;
						
							if (curseg != null)
							{
								double s = -curseg.getSlopeAt(x);
								
								double theta = Math.atan(s);
								THETA = s - Math.PI / 2d;
								
								if(theta < 0)
								{
									theta += Math.PI / 2d;
									
									Ff = MU * (Fn = (cart.m * G * Math.sin(theta)));
									
									FTHETA = Math.atan2(-cart.dx, -cart.dy);
								}
								else
								{
									theta = Math.PI / 2d - theta;
									
									Ff = MU * (Fn = (cart.m * G * Math.sin(theta)));
									
									FTHETA = Math.atan2(-cart.dx, -cart.dy);
								}
							}

						}
					
					
					}
				}
			});
		add(canvas = new TCanvasPanel(this), BorderLayout.CENTER);
		
		freeBody = new JPanel() { {
			setPreferredSize(new Dimension(250,250)); setBorder(BorderFactory.createTitledBorder("Free Body Diagram"));
		}
			
		// Draws from the panel's centre with screen y flipped. sketchyConstant divides by G·m, so
		// the gravity arrow is always about 17·4.91 ≈ 83 pixels long, and the other arrows are
		// scaled to match.
		public void paintComponent(Graphics gr)
		{
			super.paintComponent(gr);
			Graphics2D g = (Graphics2D) gr;
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			
			int cx = getWidth()/2;
			int cy = getHeight()/2;
			int w = 60, r = 9;
			
			g.setColor(Color.BLACK);
			g.setStroke(new BasicStroke(1f));
			g.fillOval(cx-r/2,cy-r/2,r,r);
			g.setStroke(new BasicStroke(1.5f));
			g.drawRoundRect(cx - w/2, cy - w/2, w, w, 8, 8);
			
			double sketchyConstant = 17 * (4.91 / (G * cart.m));
			
			g.setFont(g.getFont().deriveFont(Font.BOLD));
			
			// This local Fg hides the field of the same name; the labels of the normal and
			// friction arrows are capped at this value.
			double Fg = cart.m*G;
			int fcy = cy + (int) Math.abs(cart.m * G * sketchyConstant);
			g.drawLine(cx, cy, cx, fcy);
			String txt=String.format("%.2fN", Fg);
			int wt2 = g.getFontMetrics().stringWidth(txt);
			int ht2 = g.getFontMetrics().getHeight();
			g.drawString(txt, cx - wt2/2, fcy+ht2);
			
			if(Fn > 0)
			{
				g.setColor(Color.RED);
				// The 0.01 margin keeps the arrow from shrinking to nothing while Fn only just
				// exceeds 0.
				double fnMag = Fn + 0.01;
				int arm = (int) (fnMag*sketchyConstant);
				double x = arm*Math.cos(THETA + Math.PI);
				double y = arm*Math.sin(THETA + Math.PI);
				int tx = (int) (cx+x);
				int ty = (int) (cy-y);
				g.drawLine(cx,cy,tx,ty);
				String txt1=String.format("%.2fN", Math.min(fnMag, Fg));
				int wt = g.getFontMetrics().stringWidth(txt1);
				int ht = g.getFontMetrics().getHeight();
				g.drawString(txt1,tx-wt/2,ty-ht/2);			
			}	
			
			if(Ff > 0)
			{
				g.setColor(Color.BLUE);
				double ffMag = ((Fn + 0.01)*MU);
				int arm = (int) (ffMag*sketchyConstant);
				double x = arm*Math.cos(FTHETA - Math.PI / 2);
				double y = arm*Math.sin(FTHETA - Math.PI / 2);
				int tx = (int) (cx+x);
				int ty = (int) (cy-y);
				
				g.drawLine(cx,cy,tx,ty);	
				String txt1=String.format("%.2fN", Math.min(ffMag, Fg));
				int wt1 = g.getFontMetrics().stringWidth(txt1);
				int ht1 = g.getFontMetrics().getHeight();
				g.drawString(txt1,tx-wt1/2,ty-ht1/2);
			}
		}};
		
		JPanel widgets = new JPanel(new BorderLayout());
		widgets.add(freeBody, BorderLayout.NORTH);
		
		JPanel options = new JPanel()
		{
			{
				setBorder(BorderFactory.createTitledBorder("Options"));
				setLayout(new BorderLayout());
				
				JPanel sliders = new JPanel()
					{
						{
							setLayout(new GridLayout(0,1));
							// The slider works in hundredths, so its range of 100 to 2000 maps to
							// g from 1.00 to 20.00.
							add(new JSlider(100, 2000, (int)(G * 100))
								{
									{
										setBorder(BorderFactory.createTitledBorder(String.format("g = %.2f m/s" +'\u00B2', G)));
										setFocusable(false);
										addChangeListener(new ChangeListener()
											{
												public void stateChanged(ChangeEvent e)
												{
													G = getValue() / 100f;
													setBorder(BorderFactory.createTitledBorder(String.format("g = %.2f m/s" +'\u00B2', G)));
												}
											});
									}
								});
							add(new JSlider(0, 990, (int)(MU * 990))
								{
									{
										setBorder(BorderFactory.createTitledBorder(String.format("" +'\u03BC'+" = %.2f", MU)));
										setFocusable(false);
										addChangeListener(new ChangeListener()
											{
												public void stateChanged(ChangeEvent e)
												{
													// Dividing by 1000 maps the slider's range of 0 to
													// 990 to μ from 0 to 0.99.
													MU = getValue() / 1000f;
													setBorder(BorderFactory.createTitledBorder(String.format("" +'\u03BC'+" = %.2f", MU)));
												}
											});
									}
								});
							
							add(new JSlider(1, 100, 1)
								{
									{
										setBorder(BorderFactory.createTitledBorder(String.format("m = %d kg", 1)));
										setFocusable(false);
										addChangeListener(new ChangeListener()
											{
												public void stateChanged(ChangeEvent e)
												{
													// Writes the mass into the current cart right away,
													// and dropping a new cart with p carries it over.
													cart.m = getValue();
													setBorder(BorderFactory.createTitledBorder(String.format("m = %d kg", (int)cart.m)));
												}
											});
									}
								});
						}
					};
				
				add(sliders, BorderLayout.NORTH);
				add(new JPanel()
					{
						{
							tickerTimerToggle = new JButton("Play") {
								{
									setToolTipText("Press space to toggle simulation");
									setFocusable(false);
									addActionListener(new AbstractAction()
										{
											public void actionPerformed(ActionEvent e)
											{
												if(ticker.isRunning())
												{
													setText("Play");
													ticker.stop();
												}
												else
												{
													setText("Stop");
													ticker.start();
												}
											}
										});
								}
							};
							
							setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
							
							add(Box.createVerticalGlue());
							add(new JPanel()
								{
									{
										setLayout(new GridLayout(0, 1));
										add(tickerTimerToggle);
									}
								});
							add(Box.createVerticalGlue());
						}
					}, BorderLayout.CENTER);
				
				add(new JPanel()
					{
						{
							setLayout(new GridLayout(0, 1));
							setBorder(BorderFactory.createTitledBorder("Instructions"));
							add(new JLabel("<html>\u2022  Press <b>n</b> to lay track</html>", SwingConstants.LEFT));
							add(new JLabel("<html>\u2022  Press <b>p</b> to drop ball</html>", SwingConstants.LEFT));
							add(new JLabel("<html>\u2022  Right click a curve to remove</html>", SwingConstants.LEFT));
						}
					}, BorderLayout.SOUTH);
			}
		};
		widgets.add(options, BorderLayout.CENTER);
		widgets.add(new JLabel("\u00A9 2015 Alan Smithee, Pat Doe, Chris Roe", SwingConstants.RIGHT)
			{
				{
					setForeground(Color.LIGHT_GRAY);
				}
			}, BorderLayout.SOUTH);
		add(widgets, BorderLayout.EAST);
		
		pack();
		
		setLocationRelativeTo(null);
		setResizable(false);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		// The repaint timer runs from construction, so the canvas and diagram refresh even while
		// the physics timer is stopped; paintImmediately paints synchronously on the event thread
		// about every 16 ms.
		new Timer(16, new AbstractAction()
			{
				public void actionPerformed(ActionEvent e)
				{
					freeBody.paintImmediately(freeBody.getBounds());
					canvas.paintImmediately(canvas.getBounds());
				}
			})
			.start();
	}
	
	Timer ticker;
	JButton tickerTimerToggle;
	
	public static void main(String[] argv) throws Throwable
	{
		// Sets the property before any window exists, so the Direct3D rendering pipeline stays
		// off.
		System.setProperty("sun.java2d.d3d", "false");
		UIManager.put("substancelaf.colorizationFactor", 1.0);
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		JPopupMenu.setDefaultLightWeightPopupEnabled(false);
		JFrame.setDefaultLookAndFeelDecorated(false);
		JDialog.setDefaultLookAndFeelDecorated(false);
		TGameFrame frame = new TGameFrame();
		frame.setVisible(true);
	}
}
