/*
 * Plays one track through two MediaTaskRunner threads, A (index 0) and B (index 1), that take
 * turns. The constructor primes A, and each END_OF_MEDIA event in playerUpdate hands over to the
 * other runner, bumps the lock-guarded sequence counter and flips playState. updateProgress turns
 * sequence plus the reported position into progressPixels, the filled width of the gray bar. Keys
 * change volume through AudioEngine and toggle playback by stopping or rebuilding both runners.
 * paint draws the title, a play or pause icon, the progress bar and, while a volume key is down,
 * the volume overlay.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class Mp3PlayerScreen extends AbstractTuneList implements PlaybackListener {
	private static MidletContext controller;
	public MediaTaskRunner playerA;
	public MediaTaskRunner playerB;
	private int playState = 0; // 0 while player A plays, 1 while player B plays
	private Image pauseIcon = null;
	private Image playIcon = null;
	private Image progressBlue = null;
	private Image progressGray = null;
	private Image volumeIcon = null;
	private Image volumeKnob = null;
	private boolean playing = true;
	private boolean adjustingVolume = false;
	int seekOffset = 0;
	int seekBase = 0;
	int screenWidth;
	int screenHeight;
	int progressPixels = 0;
	/**
	 * Pixel offset of the volume knob from the left edge of the volume icon, changed in steps of
	 * 10; AudioEngine keeps the real volume separately.
	 */
	int volumeLevel = 50;
	private String title = "";
	private int trackId = 0;
	/**
	 * Counter that starts at 1 and grows by one on each handover; runners are built with 199 or
	 * 200 plus it, and updateProgress multiplies it by progressScale.
	 */
	int sequence = 1;
	/**
	 * Fetched per track in the constructor, 1 when the query throws; it caps the counted sequence
	 * and splits the bar width into steps.
	 */
	int divisor = 1;
	/**
	 * Pixels the gray bar fills per sequence step, from integer division of the bar width by
	 * divisor.
	 */
	long progressScale;
	/**
	 * Guards the sequence increments in the two advance methods.
	 */
	Object lock = new Object();
	private Track track;
	private int trackIndex;

	
	
	public Mp3PlayerScreen(MidletContext mn, Playlist tracks, int trackIdx, String serviceNr) {
		super("MPLAY Mp3", mn, CommandTypes.playerStyle);
		setCommandListener(new CommandHandler(this));
		this.trackIndex = trackIdx;
		if (trackIdx < tracks.size()) {
			this.track = tracks.getTrack(trackIdx);

		}
		this.trackId = track.getId();
		Mp3Provider provider = new Mp3Provider();
		try {
			this.divisor = provider.queryChuAsInt(String.valueOf(trackId));
		} catch (Exception e) {
			this.divisor = 1;
			e.printStackTrace();
		}
		this.title = track.getTitle();

		// The static controller is set before the runners are created, because each runner receives
		// it.
		controller = mn;
		// Both runner threads start here with the current sequence in their arguments; only A is
		// primed below.
		startPlayerA();
		startPlayerB();
		try {
			this.screenWidth = this.getWidth();
			this.screenHeight = this.getScreenHeight();
			this.sequence = 1;
		} catch (Exception e) {
		}
		// A gets load, play and stop requests in that order; any exception goes to the controller
		// as event 2 with the exception's message and class.
		try {
			playerA.requestLoad();
			playerA.requestPlay();
			playerA.requestStop();
		} catch (Exception e) {
			Object[] args = { e.getMessage() + "/" + e.getClass() };
			controller.onEvent(2, args);
		}
		try {
			loadImages();
		} catch (Exception e) {
		}
		try {
			// Integer division: a 200-pixel bar with divisor 4 gives 50 pixels per step. If the
			// gray image did not load, the exception is caught and progressScale stays 0, so the
			// bar never fills.
			this.progressScale = progressGray.getWidth() / divisor;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void adjustVolume(int delta) {

		// The engine volume of the current runner is read and the delta added; volumeLevel is not
		// consulted here and only moves the drawn knob.
		AudioEngine.setVolume(AudioEngine.getVolume(this.playState)+delta);
	}

	public void commandAction(Command cmd, Displayable arg1)
	{
		super.commandAction(cmd, arg1);
	}

	public void keyPressed(int keyCode) {
		super.keyPressed(keyCode);
		if (!this.isMenuOpened()) {
			// # and * are keys, not game actions.
			switch (keyCode == KEY_POUND || keyCode == KEY_STAR ? keyCode : this.getGameAction(keyCode)) {
				case Canvas.UP:
					adjustingVolume = true;
					adjustVolume(10);
					// Starting from 50, UP raises the knob to at most 90 and DOWN lowers it to no
					// less than 10; the engine volume moves by 10 either way.
					if (volumeLevel < 90) {
						volumeLevel = volumeLevel + 10;
					}
					break;
				case Canvas.DOWN:
					adjustingVolume = true;
					adjustVolume(-10);
					if (volumeLevel > 10) {
						volumeLevel = volumeLevel - 10;
					}
					break;
				// FIRE toggles playback, and the progress bar restarts from 0 either way. Resuming
				// stops the old runners, builds two new ones and primes runner A with load, play and
				// stop, as the constructor does.
				case Canvas.FIRE:
					// The branch follows AudioEngine.isPlaying, not the playing field, which only
					// picks the drawn icon.
					if (AudioEngine.isPlaying()) {
						this.progressPixels = 0;
						try {
							this.stopPlayback();
						} catch (MediaException e) {
							e.printStackTrace();
						}
						this.playing = false;
					} else {
						this.progressPixels = 0;
						// playState goes back to 0 so the next end of media is handled as A
						// finishing.
						this.playState = 0;
						this.playerA.stop();
						this.playerB.stop();
						startPlayerA();
						startPlayerB();
						playerA.requestLoad();
						playerA.requestPlay();
						playerA.requestStop();
						this.playing = true;
					}
					break;
				case Canvas.KEY_POUND:
					adjustingVolume = true;
					adjustVolume(10);
					// # can take the knob up to 100.
					if (volumeLevel < 100) {
						volumeLevel = volumeLevel + 10;
					}

					break;
				case Canvas.KEY_STAR:
					adjustingVolume = true;
					adjustVolume(-10);
					if (volumeLevel > 10) {
						volumeLevel = volumeLevel - 10;
					}
					break;
				default:
					break;
			}
		}
		this.repaint();
	}

	public void keyReleased(int keyCode) {
		super.keyReleased(keyCode);
		if (!this.isMenuOpened()) {
			// Only UP and DOWN releases hide the volume overlay; releasing # or * leaves
			// adjustingVolume set.
			switch (this.getGameAction(keyCode)) {
				case Canvas.UP:
					adjustingVolume = false;

					break;
				case Canvas.DOWN:
					adjustingVolume = false;
					break;
				default:
					break;
			}
		}
		this.repaint();
	}

	/**
	 * Builds a new runner on its own thread on each call and does not stop the previous one; the
	 * FIRE branch stops both runners before calling this.
	 */
	public final void startPlayerA() {
		try {
			this.playerA = new MediaTaskRunner(controller, this, 0, 199 + sequence, 700, trackId, this.divisor);
			Thread playerThread = new Thread(this.playerA);
			playerThread.start();
		} catch (Exception e) {
			// Reported the same way as a failed priming in the constructor.
			Object[] args = { e.getMessage() + "/" + e.getClass() };
			controller.onEvent(2, args);
		}
	}

	public final void startPlayerB() {
		this.playerB = new MediaTaskRunner(controller, this, 1, 200 + sequence, 701, trackId, this.divisor);
		Thread playerThread = new Thread(this.playerB);
		playerThread.start();
	}

	public final void advanceToB() {
		// Incremented before the handover so updateProgress counts the finished part: after the
		// first end of media sequence is 2, and with a 50-pixel step the bar shows 100 pixels.
		synchronized (this.lock) {
			this.sequence++;
		}
		// A is unpaused and B gets load, play and stop, mirroring how A was primed.
		playerA.setPaused(false);
		this.playState = 1;
		playerB.requestLoad();
		playerB.requestPlay();
		playerB.requestStop();

		try {
			// Event 4 is sent after a handover to B only; a failure there is printed and ignored.
			controller.onEvent(4, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counterpart to advanceToB: marks A as current again, then asks runner A to load and play.
	 */
	public final void advanceToA() {
		synchronized (this.lock) {
			this.sequence++;
		}
		playerB.setPaused(false);
		this.playState = 0;
		// Unlike advanceToB, A gets its stop request before load and play, and no controller event
		// is sent.
		playerA.requestStop();

		try {
			this.playerA.requestLoad();
			this.playerA.requestPlay();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopPlayback() throws MediaException {
		AudioEngine.stopAll();
		this.playerA.stop();
		this.playerB.stop();
	}

	public void playerUpdate(Player player, String eventType, Object data) {
		// Only END_OF_MEDIA acts; playState names the runner that just finished, so 0 hands over
		// to B.
		if (eventType == PlayerListener.END_OF_MEDIA) {
			try {
				if (this.playState == 0) {
					advanceToB();
				} else {
					advanceToA();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void paint(Graphics g) {
		super.paint(g);
		g.setColor(0xFF7F00);
		g.drawString(title, screenWidth / 2, screenHeight / 10, Graphics.TOP | Graphics.HCENTER);

		// With a menu open only the title is drawn over the base screen.
		if (!this.isMenuOpened()) {

			// Play icon when stopped and pause icon when playing, centred at two-thirds height
			// plus three progress-bar heights.
			if (!playing) {
				if (playIcon != null) {
					g.drawImage(playIcon, screenWidth / 2, (2 * screenHeight) / 3
							+ (3 * progressBlue.getHeight()), Graphics.BOTTOM | Graphics.HCENTER);
				}

			} else {
				if (pauseIcon != null) {
					g.drawImage(pauseIcon, screenWidth / 2, (2 * screenHeight) / 3
							+ (3 * progressBlue.getHeight()), Graphics.BOTTOM | Graphics.HCENTER);
				}
			}

			if (adjustingVolume) {
				if (volumeIcon != null) {
					g.drawImage(volumeIcon, screenWidth / 2, (2 * screenHeight) / 3
							- (2 * progressBlue.getHeight()), Graphics.BOTTOM | Graphics.HCENTER);
					// The knob's x is the volume icon's left edge plus volumeLevel: a 100-pixel
					// icon on a 240-pixel screen at level 50 puts it at 120.
					g.drawImage(volumeKnob, (screenWidth - volumeIcon.getWidth())
							/ 2 + volumeLevel, (2 * screenHeight) / 3
							- (2 * progressBlue.getHeight()), Graphics.BOTTOM | Graphics.LEFT);
					g.drawString("+", (screenWidth + progressGray.getWidth()) / 2, (2 * screenHeight) / 3
							- (2 * progressBlue.getHeight()), Graphics.BOTTOM | Graphics.RIGHT);
					g.drawString("-", (screenWidth - progressGray.getWidth()) / 2, (2 * screenHeight) / 3
							- (2 * progressBlue.getHeight()), Graphics.BOTTOM | Graphics.LEFT);
					if (progressBlue != null) {
						g.drawImage(progressBlue, screenWidth / 2, (2 * screenHeight) / 3, Graphics.BOTTOM | Graphics.HCENTER);
					}
					if (progressGray != null) {
						g.drawRegion(progressGray, 0, 0, progressPixels, progressGray.getHeight(), Sprite.TRANS_NONE, (screenWidth - progressGray.getWidth()) / 2, (2 * screenHeight) / 3, Graphics.BOTTOM | Graphics.LEFT);
					}
				}
			} else {

				if (progressBlue != null) {
					g.drawImage(progressBlue, screenWidth / 2, (2 * screenHeight) / 3, Graphics.BOTTOM | Graphics.HCENTER);
				}
				if (progressGray != null) {
					// The gray bar is clipped to progressPixels and left-aligned over the centred
					// blue bar, so a 200-pixel bar on a 240-pixel screen starts at x 20.
					g.drawRegion(progressGray, 0, 0, progressPixels, progressGray.getHeight(), Sprite.TRANS_NONE, (screenWidth - progressGray.getWidth())
							/ 2, (2 * screenHeight) / 3, Graphics.BOTTOM | Graphics.LEFT);
				}
			}
		}

	}

	public synchronized void updateProgress(long current, long length) {
		// current / length is integer division and adds 1 only once the position reaches the
		// length. The sum is capped at divisor, so sequence 3 with divisor 4 and scale 50 gives
		// 150 pixels.
		long curSequence = this.sequence + (current / length);
		this.progressPixels = (int) (Math.min(curSequence, this.divisor) * this.progressScale);
		this.repaint();
	}

	/**
	 * Any failed load logs and nulls the images listed in the catch, and paint skips the icons it
	 * finds null.
	 */
	private void loadImages() {
		try {
			this.playIcon = Image.createImage("/pl_play.png");
			this.pauseIcon = Image.createImage("/pl_pause.png");
			this.progressBlue = Image.createImage("/pl_progress_blue.png");
			this.progressGray = Image.createImage("/pl_progress_gray.png");
			this.volumeIcon = Image.createImage("/pl_volume.png");
			this.volumeKnob = Image.createImage("/pl_volume_play.png");
		} catch (Exception e) {
			Logger.log("error", "xbox.ui.Mp3Player", 495, e.getMessage());
			this.playIcon = null;
			this.pauseIcon = null;
			this.progressBlue = null;
			this.progressGray = null;
			this.volumeIcon = null;

		}
	}
	
	public Track getSelectedTune() {
		return this.track;
	}
	
	/**
	 * Stops the audio engine and both runners before the selection is used; failures are only
	 * printed.
	 */
	public void prepareSelection() {
		try {
		this.stopPlayback();
	} catch (Exception e) {
		e.printStackTrace();
	}
	}

}
