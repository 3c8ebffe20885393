import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Ticks the animated items every 100 ms (animate and update) and repaints the screen of each
 * item that reports a change. The timer runs while there are items.
 */
public class AnimationScheduler extends TimerTask {

    private static Vector items = new Vector();
    private static Timer timer;

    public static synchronized void add(FormItem item) {
        if (!items.contains(item)) {
            items.addElement(item);
        }
        if (timer == null) {
            timer = new Timer();
            // One timer serves every item, with the first tick 100 ms after the first add.
            timer.schedule(new AnimationScheduler(), 100, 100);
        }
    }

    public static synchronized void remove(FormItem item) {
        items.removeElement(item);
        if (items.isEmpty() && timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void run() {
        FormItem[] all;
        // Items are copied under the lock, so an add or remove during the ticks leaves this walk
        // unchanged.
        synchronized (AnimationScheduler.class) {
            all = new FormItem[items.size()];
            items.copyInto(all);
        }
        BoundsTracker bounds = new BoundsTracker();
        for (int i = 0; i < all.length; i++) {
            // One tracker is reused, cleared per item, so each repaint decision sees only that
            // item's areas.
            bounds.reset();
            boolean changed = all[i].animate();
            all[i].update(System.currentTimeMillis(), bounds);
            if (changed || bounds.hasContent()) {
                all[i].requestRepaint();
            }
        }
    }
}
