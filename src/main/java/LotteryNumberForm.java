/*
 * Acts as a three-digit picker item. Each slot holds 0 to 9, or -1 while empty, and slot is the
 * index the next digit goes into. traverse writes digits and moves slot, pickRandomNumbers fills
 * all three slots, and each change asks for a repaint. The box size follows the label font height.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Three slots of one digit each (-1 while empty). A digit key fills the focused slot and moves on,
 * LEFT/RIGHT pick the slot.
 */
public class LotteryNumberForm extends FormItem {

    int[] selectedNumbers = {-1, -1, -1};
    int slot;

    public LotteryNumberForm() {
        super(null, 0x303, 3, null);
    }

    public void pickRandomNumbers() {
        Random random = new Random();
        for (int i = 0; i < 3; i++) {
            selectedNumbers[i] = random.nextInt(10);
        }
        requestRepaint();
    }

    public boolean isFull() {
        return selectedNumbers[0] >= 0 && selectedNumbers[1] >= 0 && selectedNumbers[2] >= 0;
    }

    protected boolean traverse(int keyCode, int gameAction) {
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            // Digit key codes run in order, so subtracting KEY_NUM0 gives the digit. After the
            // third slot the index wraps back to 0.
            selectedNumbers[slot] = keyCode - Canvas.KEY_NUM0;
            slot = (slot + 1) % 3;
        } else if (gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT) {
            // Adding 2 modulo 3 steps back one slot: LEFT from slot 0 gives 2, and RIGHT from slot
            // 2 gives 0.
            slot = (slot + (gameAction == Canvas.LEFT ? 2 : 1)) % 3;
        } else {
            return false;
        }
        requestRepaint();
        return true;
    }

    protected void computeSize(int firstLineWidth, int lineWidth) {
        int s = getLabelFont().getHeight() + 4;
        // Each box is s pixels square, with 4 pixels between boxes and margins around them.
        // Example: a font height of 16 gives s = 20, a width of 73 and a height of 25.
        contentWidth = 3 * s + 13;
        contentHeight = s + 5;
    }

    protected void paintContent(int x, int y, int left, int right, Graphics g) {
        // Recovers s from the height that computeSize set.
        int s = contentHeight - 5;
        g.setFont(getLabelFont());
        for (int i = 0; i < 3; i++) {
            int bx = x + 2 + i * (s + 4);
            // Only the current slot of a focused item gets the highlight colour.
            g.setColor(focused && i == slot ? 0xFF9933 : 0x1F4E79);
            g.drawRect(bx, y + 2, s, s);
            g.drawRect(bx + 1, y + 3, s - 2, s - 2);
            if (selectedNumbers[i] >= 0) {
                g.drawString(String.valueOf(selectedNumbers[i]), bx + s / 2, y + 5, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }
}
