/*
 * Draws the three selected numbers of a LotteryNumberForm as one centred red line in the label
 * font. It reads form.selectedNumbers on every paint, so the line shows the current choice.
 */
import javax.microedition.lcdui.Graphics;

/** Shows the numbers chosen in a LotteryNumberForm, "_" for an empty slot. */
public class SubmitItem extends FormItem {

    LotteryNumberForm form;

    public SubmitItem(String label, LotteryNumberForm form) {
        super(label, 0x303, 0, null);
        this.form = form;
    }

    String getText() {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < 3; i++) {
            int n = form.selectedNumbers[i];
            text.append(n < 0 ? "_" : String.valueOf(n)).append(i < 2 ? "  " : "");
        }
        return text.toString();
    }

    protected void computeSize(int firstLineWidth, int lineWidth) {
        // The width is sized as three single digits with the same two-space gaps getText uses; for
        // example, 3, 7 and -1 give "3  7  _".
        contentWidth = getLabelFont().stringWidth("0  0  0");
        contentHeight = getLabelFont().getHeight();
    }

    protected void paintContent(int x, int y, int left, int right, Graphics g) {
        g.setFont(getLabelFont());
        g.setColor(0xCC0000);
        g.drawString(getText(), x + contentWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
    }
}
