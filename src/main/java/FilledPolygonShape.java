/*
 * A shape that fills its working rectangle with one colour through Nokia's DirectGraphics. It
 * keeps the four corner points between paints and saves only the colour after the base Shape
 * state.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class FilledPolygonShape extends Shape {

    // properties transient must not be save
    private transient int xPoints[];
    private transient int yPoints[];
    private int color;

    public FilledPolygonShape(int color) {
        super();
        this.color = color;
    }

    public void paintRect(int workingX, int workingY, int workingWidth, int workingHeight, Graphics g) {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        // create the point arrays if they don't exist yet
        if(xPoints == null || yPoints == null) {
            // arrays which are length 4
            xPoints = new int[4];
            // an impossible first value forces the points to be computed below
            xPoints[0] = Integer.MIN_VALUE;
            yPoints = new int[4];
            yPoints[0] = Integer.MIN_VALUE;
        }
        // Corners are rebuilt only when an edge changes; x 10 and width 30 give 10, 40, 40, 10,
        // clockwise from the top-left.
        if(xPoints[0] != workingX || xPoints[1] != workingX + workingWidth) {
            xPoints[0] = workingX;
            xPoints[1] = workingX + workingWidth;
            xPoints[2] = workingX + workingWidth;
            xPoints[3] = workingX;
        }
        if(yPoints[0] != workingY || yPoints[2] != workingY + workingHeight) {
            yPoints[0] = workingY;
            yPoints[1] = workingY;
            yPoints[2] = workingY + workingHeight;
            yPoints[3] = workingY + workingHeight;
        }
        // The colour is passed as one int rather than taken from g.
        dg.fillPolygon(xPoints, 0, yPoints, 0, 4, color);
    }

    public void reset() {
    }

    public FilledPolygonShape() {
    }

    //----------- STATE INPUT/OUTPUT
    public void readFrom(DataInputStream in) throws IOException {
        super.readFrom(in);
        color = in.readInt();
    }

    public void writeTo(DataOutputStream out) throws IOException {
        super.writeTo(out);
        out.writeInt(color);
    }
}
