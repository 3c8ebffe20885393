import javax.microedition.lcdui.Graphics;

/**
 * A BaseForm holding a list of items. While a download or an SMS send runs it shows its progress
 * (a text and a running gauge) at the bottom of its own content area, so the screen stays current.
 */
public abstract class ListScreen extends BaseForm {
	private TextItem progressText;
	private GaugeItem gauge;

	public ListScreen(String title, MidletContext context, ItemStyle style) {
		super(title, context, style);
	}

	public int append(FormItem item, ItemStyle style) {
		return addItemWithStyle(item, style);
	}

	public void showProgress() {
		progressText = new TextItem(null, null, CommandTypes.progressStyle);
		GaugeItem g = new GaugeItem(null, false, -1, 2, CommandTypes.progressStyle);
		// not one of the items: the parent only leads its animation's repaints to this screen;
		// laid out before it animates, which needs its buffer
		g.parent = container;
		g.measureWidth(getWidth(), getWidth());
		g.onShow();
		gauge = g;
		repaint();
	}

	public void setProgressText(String text) {
		// Call showProgress first; before that progressText is null.
		progressText.setText(text);
		repaint();
	}

	public void hideProgress() {
		// The gauge's onHide runs before the gauge is dropped.
		if (gauge != null) {
			gauge.onHide();
		}
		gauge = null;
		repaint();
	}

	/** An error ends the progress too. */
	public void showError(Exception e) {
		hideProgress();
		super.showError(e);
	}

	protected void drawContent(Graphics g) {
		super.drawContent(g);
		// The gauge is read once into a local, so a hideProgress in between cannot leave bar null
		// after the check.
		GaugeItem bar = gauge;
		if (bar != null) {
			// The block is text plus gauge at the bottom: height 320, text 16 and gauge 10 give y
			// 294.
			int w = getWidth(), h = progressText.measureHeight(w, w) + bar.measureHeight(w, w), y = getHeight() - h;
			g.setColor(0xFFFFFF);
			g.fillRect(0, y, w, h);
			progressText.paint(0, y, 0, w, g);
			bar.paint(0, y + progressText.height, 0, w, g);
		}
	}
}
