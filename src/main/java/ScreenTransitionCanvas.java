/*
 * Full-screen canvas that plays a transition before another displayable takes over. paint draws a
 * frame through the subclass's paintFrame while a snapshot exists and queues run with
 * callSerially. run repaints while isAnimating reports true; otherwise it drops the images, pixel
 * buffers, screen and display and shows nextDisplayable. Key events during the animation are
 * passed to the underlying screen, which repaints into the snapshot. None of the fields are
 * assigned here except when run clears them.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Handles custom screen change animations, can be extended.
 *
 */
public abstract class ScreenTransitionCanvas  extends Canvas implements Runnable {

	protected ScreenBase screen;
	protected Image transitionFrame;
	protected Image snapshot;
	protected int snapshotWidth;
	protected int snapshotHeight;
	protected Display display;
	protected Displayable nextDisplayable;
	protected int[] transitionRgb;
	protected int[] snapshotRgb;



	public ScreenTransitionCanvas() {
		// Full screen is requested at construction and again in showNotify each time the canvas is
		// shown.
		setFullScreenMode(true);
	}

	/**
	 * Called with the current animation state, the subclass is responsible for implementing this
	 * method.
	 *
	 * @return true when animation should continue,
	 *         false when animation is done
	 */
	protected abstract boolean isAnimating();


	/**
	 * Paints the current animation frame.
	 */
	protected abstract void paintFrame(Graphics g);



	public final void paint(Graphics g) {
		try {

			// Without a snapshot nothing is drawn and this paint queues no run.
			if (snapshot != null) {
				paintFrame(g);
				// Queuing run after each frame drives the loop: run repaints while isAnimating is
				// true, giving one frame per paint.
				display.callSerially(this);
			}

		} catch (Exception e) {
			Logger.log("error", "de.enough.polish.ui.ScreenChangeAnimation", 215, "Unable to paint animation", e );
		}
	}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#showNotify()
	 */
	public void showNotify() {
		setFullScreenMode(true);
	}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#hideNotify()
	 */
	public void hideNotify() {
	}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#sizeChanged(int, int)
	 */
	public void sizeChanged(int w, int h) {
	}


	public void keyRepeated(int keyCode) {
		// Fields are read once into locals so the null check and the calls below use the same
		// screen and image.
		ScreenBase s = this.screen;
		Image frame = this.snapshot;
		try {
			if (s != null) {
				s.keyRepeated(keyCode);
				drawFrame(s, frame, this.snapshotRgb);
			}
		} catch (Exception e) {
			Logger.log("error","de.enough.polish.ui.ScreenChangeAnimation",325, "Error while handling keyRepeated event", e);
		}
	}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#keyReleased(int)
	 */
	public void keyReleased(int keyCode) {
		ScreenBase s = this.screen;
		Image frame = this.snapshot;
		try {
			if (s != null) {
				s.keyReleased(keyCode);
				drawFrame(s, frame, this.snapshotRgb);
			}
		} catch (Exception e) {
			Logger.log("error","de.enough.polish.ui.ScreenChangeAnimation",347, "Error while handling keyReleased event", e);
		}
	}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#keyPressed(int)
	 */
	public void keyPressed(int keyCode) {
		ScreenBase s = this.screen;
		Image frame = this.snapshot;
		try {
			if (s != null) {
				s.keyPressed(keyCode);
				drawFrame(s, frame, this.snapshotRgb);
			}
		} catch (Exception e) {
			Logger.log("error", "de.enough.polish.ui.ScreenChangeAnimation", 369, "Error while handling keyPressed event", e);
		}
		
	}

	
	/**
	 * The screen repaints into the snapshot. When an RGB buffer exists it is refreshed with
	 * snapshotWidth as scan length, so it needs at least snapshotWidth times snapshotHeight
	 * entries.
	 */
	protected void drawFrame(ScreenBase s, Image img, int[] rgb) {
		s.paint(img.getGraphics());
		if ( rgb != null ) {
			img.getRGB(rgb, 0, this.snapshotWidth, 0, 0, this.snapshotWidth, this.snapshotHeight);
		}
	}

	public void run() {
		try {
			// A null screen ends the animation just as isAnimating returning false does.
			if (this.screen != null && isAnimating()) {
				repaint();
			} else {
				// animation is finished now:
				this.transitionFrame = null;
				this.transitionRgb = null;
				this.snapshot = null;
				this.snapshotRgb = null;
				this.screen = null;
				Display disp = this.display;
				this.display = null;
				Displayable next = this.nextDisplayable;
				this.nextDisplayable = null;
				// All references are dropped before gc so the snapshot and pixel buffers can be
				// reclaimed before the next screen appears.
				System.gc();
				if (disp != null) {
					if (next != null) {
						disp.setCurrent(next);
					}
				}
			}
		} catch (Exception e) {
			Logger.log("error","de.enough.polish.ui.ScreenChangeAnimation",432, "Unable to animate", e);
			// On failure the next displayable is still shown, but the fields keep their values.
			Display disp = this.display;
			Displayable next = this.nextDisplayable;
			if (disp != null) {
				if (next != null) {
					disp.setCurrent(next);
				}
			}
		}
		
	}

}
