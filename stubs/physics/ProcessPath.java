package physics;

import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;

// Stand-in for the JDK's internal sun.java2d.loops.ProcessPath, whose doProcessPath and
// DrawProcessHandler can't be reached from here. It holds only what TGameFrame calls:
// doProcessPath flattens a path into straight pieces and hands each to drawLine in whole pixels.
public class ProcessPath
{
    public static abstract class DrawHandler
    {
        // the bounds are taken as TGameFrame passes them; nothing is clipped to them
        public DrawHandler(int xMin, int yMin, int xMax, int yMax, int strokeControl)
        {
        }

        public abstract void drawLine(int x1, int y1, int x2, int y2);

        public abstract void drawPixel(int x, int y);

        public abstract void drawScanline(int x1, int x2, int y);
    }

    public interface EndSubPathHandler
    {
        void processEndSubPath();
    }

    public static class DrawProcessHandler
    {
        DrawHandler dhnd;
        EndSubPathHandler endSubPathHandler;

        public DrawProcessHandler(DrawHandler dhnd, EndSubPathHandler endSubPathHandler)
        {
            this.dhnd = dhnd;
            this.endSubPathHandler = endSubPathHandler;
        }
    }

    public static boolean doProcessPath(DrawProcessHandler hnd, Path2D.Float p2df, float transX, float transY)
    {
        float[] coords = new float[6];
        int lastX = 0, lastY = 0;
        boolean open = false;
        for (PathIterator pi = new FlatteningPathIterator(p2df.getPathIterator(null), 0.25); !pi.isDone(); pi.next())
        {
            int type = pi.currentSegment(coords);
            int x = Math.round(coords[0] + transX);
            int y = Math.round(coords[1] + transY);
            if (type == PathIterator.SEG_LINETO)
            {
                // pieces shorter than a pixel join the next one
                if (x != lastX || y != lastY)
                    hnd.dhnd.drawLine(lastX, lastY, x, y);
            }
            else
            {
                // A close ends the subpath here with no line back to its start, unlike the JDK's
                // ProcessPath, which draws that closing edge.
                if (open)
                    hnd.endSubPathHandler.processEndSubPath();
                open = type == PathIterator.SEG_MOVETO;
            }
            lastX = x;
            lastY = y;
        }
        if (open)
            hnd.endSubPathHandler.processEndSubPath();
        return true;
    }
}
