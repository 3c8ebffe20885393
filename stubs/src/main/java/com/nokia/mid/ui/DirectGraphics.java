// Stand-in for the Nokia UI API's DirectGraphics: fillPolygon drawn on the MIDP Graphics, which has no alpha, so opaque.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectGraphics {

    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    /** Fills the convex polygon of the nPoints points from the given offsets in the arrays. */
    public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor) {
        int old = g.getColor();
        g.setColor(argbColor & 0xffffff);
        // A fan from the first point fills only convex polygons correctly, while Nokia's
        // fillPolygon fills any closed polygon.
        for (int i = 1; i < nPoints - 1; i++) {
            g.fillTriangle(xPoints[xOffset], yPoints[yOffset], xPoints[xOffset + i], yPoints[yOffset + i],
                    xPoints[xOffset + i + 1], yPoints[yOffset + i + 1]);
        }
        g.setColor(old);
    }
}
