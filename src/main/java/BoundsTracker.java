/**
 * Accumulates the smallest rectangle that covers every area passed to include, keeping the
 * top-left corner and the far right and bottom edges. Until something is included, the fields hold
 * sentinel extremes, so any first rectangle replaces them and the getters report 0. reset restores
 * that empty state. hasContent tells an empty tracker apart from one that holds only a zero-sized
 * area at the origin.
 */
public class BoundsTracker {
    /**
     * The minimum fields start at MAX_VALUE and the maximum fields at MIN_VALUE, so the first
     * include always overwrites all four.
     */
    private int minX = Integer.MAX_VALUE;
    private int minY = Integer.MAX_VALUE;
    private int maxX = Integer.MIN_VALUE;
    private int maxY = Integer.MIN_VALUE;
    private boolean hasContent;

    public void reset() {
        minX = Integer.MAX_VALUE;
        minY = Integer.MAX_VALUE;
        maxX = Integer.MIN_VALUE;
        maxY = Integer.MIN_VALUE;
        hasContent = false;
    }

    public void include(int x, int y, int width, int height) {
        if (x < minX) {
            minX = x;
        }
        if (y < minY) {
            minY = y;
        }
        // The far edge is stored rather than the width: x 5 with width 10 gives maxX 15.
        if (x + width > maxX) {
            maxX = x + width;
        }
        if (y + height > maxY) {
            maxY = y + height;
        }
        hasContent = true;
    }

    public boolean hasContent() {
        return hasContent;
    }

    public int getMinX() {
        return minX == Integer.MAX_VALUE ? 0 : minX;
    }

    public int getMinY() {
        return minY == Integer.MAX_VALUE ? 0 : minY;
    }

    public int getWidth() {
        // With only include(5, 2, 10, 4) so far, maxX is 15 and minX is 5, giving a width of 10.
        return maxX == Integer.MIN_VALUE ? 0 : maxX - minX;
    }

    public int getHeight() {
        return maxY == Integer.MIN_VALUE ? 0 : maxY - minY;
    }
}
