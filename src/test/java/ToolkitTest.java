/*
 * Checks layouts on ItemContainers built by hand from fixed-size Box items, then shows ItemForms
 * on the booted emulator and drives them with keys. Layout tests call measureHeight and paint
 * directly and read each item's x, y, width and paintedX. Form tests press keys through Phone.key,
 * which waits for the event queue, and then read the selection, the focused item and
 * container.scrollOffset.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The toolkit's layout rules, and a form's traversal and scrolling on the booted host. */
public class ToolkitTest {

	@BeforeClass
	public static void boot() {
		Phone.boot();
	}

	/** An item of a fixed content size, remembering where it was last painted. */
	static class Box extends FormItem {
		/**
		 * paintedX keeps the x of the last paint call, so a test can see where a layout or
		 * animation put the item.
		 */
		int w, h, paintedX;

		Box(int w, int h, int flags) {
			super(null, flags, 2, null);
			this.w = w;
			this.h = h;
		}

		/**
		 * The widths offered are ignored, so the size stays w by h in any row.
		 */
		protected void computeSize(int firstLineWidth, int lineWidth) {
			contentWidth = w;
			contentHeight = h;
		}

		protected void paint(int x, int y, int left, int right, Graphics g) {
			paintedX = x;
		}
	}

	/**
	 * Layout and container point at each other before items are added, and measureHeight runs the
	 * layout, so positions and contentHeight are set on return.
	 */
	static ItemContainer container(Layout layout, FormItem[] items, int width) {
		ItemContainer c = new ItemContainer(null, null);
		c.itemLayout = layout;
		layout.container = c;
		for (int i = 0; i < items.length; i++) {
			c.add(items[i]);
		}
		c.measureHeight(width, width);
		return c;
	}

	@Test
	public void rowLayoutBreaksRowsAndMovesFocus() {
		RowLayout layout = new RowLayout();
		layout.hGap = 5;
		layout.vGap = 2;
		Box a = new Box(40, 20, 0), b = new Box(40, 20, 0), c = new Box(40, 10, 0);
		Box d = new Box(10, 10, 0x100), e = new Box(10, 10, 0x800);
		// Worked: a sits at 0 and b at 40 + 5 = 45. c would end at 130 > 100, so it starts row 2
		// at 20 + 2 = 22. d starts row 3 at 22 + 10 + 2 = 34, e follows at 10 + 5 = 15 and takes
		// 100 − 15 = 85. The height is 34 + 10 = 44.
		ItemContainer box = container(layout, new FormItem[] {a, b, c, d, e}, 100);
		// a and b share a row; c overflows it; d starts a row (0x100); e expands over the rest
		assertEquals(45, b.x);
		assertEquals(0, b.y);
		assertEquals(0, c.x);
		assertEquals(22, c.y);
		assertEquals(34, d.y);
		assertEquals(34, e.y);
		assertEquals(15, e.x);
		assertEquals(85, e.width);
		assertEquals(44, box.contentHeight);

		assertSame(a, box.getFocusedItem());
		// traverse returns true when the focus moved, and moving clears the old item's focused
		// flag.
		assertTrue(box.traverse(0, Canvas.RIGHT));
		assertSame(b, box.getFocusedItem());
		assertFalse(a.focused);
		// down keeps the column of b: e's centre is nearer than d's
		box.traverse(0, Canvas.DOWN);
		assertSame(c, box.getFocusedItem());
		box.traverse(0, Canvas.DOWN);
		assertSame(e, box.getFocusedItem());
		// Nothing lies below e, so traverse returns false and e keeps the focus.
		assertFalse(box.traverse(0, Canvas.DOWN));
		box.traverse(0, Canvas.LEFT);
		assertSame(d, box.getFocusedItem());
		assertTrue(d.focused);
	}

	@Test
	public void numberedLayoutNumbersTheFirstNine() {
		// Of eleven boxes, only the first nine get a digit label; the tenth gets none and is
		// placed below the ninth.
		FormItem[] items = new FormItem[11];
		for (int i = 0; i < items.length; i++) {
			items[i] = new Box(20, 10, 0);
		}
		container(new NumberedLayout(), items, 176);
		assertEquals("1", items[0].getLabel());
		assertEquals("9", items[8].getLabel());
		assertNull(items[9].getLabel());
		assertTrue(items[9].y > items[8].y);
	}

	@Test
	public void bounceLayoutStepsToRest() {
		BounceLayout layout = new BounceLayout();
		layout.period = 1;
		Box[] items = {new Box(90, 10, 0), new Box(60, 10, 0), new Box(30, 10, 0)};
		ItemContainer box = container(layout, items, 176);
		Graphics g = Image.createImage(176, 100).getGraphics();
		box.paint(0, 0, 0, 176, g);
		// groups of one item alternate sides, starting the widest item's width away
		assertEquals(-90, items[0].paintedX);
		assertEquals(90, items[1].paintedX);
		layout.step();
		box.paint(0, 0, 0, 176, g);
		assertEquals(-60, items[0].paintedX);
		// steps counts the first call and each later call that returned true; the loop stops at
		// the first false.
		int steps = 1;
		while (layout.step()) {
			steps++;
		}
		// 90, 60, 40, 27, 18, 12, 8, 5, 2, 0, then one step that finds all at rest
		assertEquals(10, steps);
		box.paint(0, 0, 0, 176, g);
		assertEquals(0, items[1].paintedX);
		// With the layout at rest, the container has nothing left to animate.
		assertFalse(box.animate());
	}

	/** One unbroken line, in the platform font or the bitmap font, scrolls in the width its label leaves. */
	@Test
	public void singleLineTextFitsBesideItsLabel() {
		String text = "Một dòng chữ dài hơn cả màn hình của điện thoại";
		ItemStyle[] styles = {CommandTypes.style(0, 0, 0, 0, null, null, new short[] {150}, new Object[] {Boolean.FALSE}),
				CommandTypes.style(0, 0, 0, 0, null, null, new short[] {150, 38}, CommandTypes.values(Boolean.FALSE, "/arial_10.bmf"))};
		for (int i = 0; i < styles.length; i++) {
			TextItem plain = new TextItem(null, text, styles[i]), labelled = new TextItem("Tên", text, styles[i]);
			plain.measureWidth(176, 176);
			labelled.measureWidth(176, 176);
			assertTrue(labelled.scrolling);
			// Both items are offered 176, so the labelled item's content is narrower by exactly
			// its label's width plus the gap.
			assertEquals(plain.contentWidth - labelled.getLabelFont().stringWidth("Tên") - labelled.gap, labelled.contentWidth);
		}
	}

	/**
	 * Sends the key this screen maps to the game action; Phone.key waits until it has been
	 * handled.
	 */
	static void press(ScreenBase screen, int gameAction) throws InterruptedException {
		Phone.key(screen.getKeyCode(gameAction));
	}

	@Test
	public void formMovesFocusAndScrollsItIntoView() throws Exception {
		ItemForm form = new ItemForm("Test", CommandTypes.LIST_STYLE);
		for (int i = 0; i < 12; i++) {
			TextItem row = new TextItem(null, "Row " + i, CommandTypes.evenRowStyle);
			row.setItemMode(2);
			form.addItem(row);
		}
		Phone.show(form);
		for (int i = 1; i < 12; i++) {
			press(form, Canvas.DOWN);
			assertEquals(i, form.getSelectedIndex());
			assertInView(form, form.getFocusedItem());
		}
		// After eleven DOWNs the list has scrolled; a negative offset moves the content up.
		assertTrue(form.container.scrollOffset < 0);
		press(form, Canvas.DOWN);
		assertEquals(11, form.getSelectedIndex());
		for (int i = 0; i < 11; i++) {
			press(form, Canvas.UP);
		}
		assertEquals(0, form.getSelectedIndex());
		assertEquals(0, form.container.scrollOffset);
	}

	static TextItem button(String text) {
		TextItem button = new TextItem(null, text, CommandTypes.buttonStyle);
		button.setItemMode(2);
		return button;
	}

	static void assertInView(ScreenBase form, FormItem item) {
		// An item's top on screen is its y plus the container's contentTop plus scrollOffset. For
		// example, y 200, contentTop 20 and offset −90 give 130, and the whole item height must
		// fit the viewport from there.
		int top = item.y + form.container.contentTop + form.container.scrollOffset;
		assertTrue(top >= 0 && top + item.height <= form.getViewportHeight());
	}

	@Test
	public void formScrollsTextBeforeTheFocusMovesBelowIt() throws Exception {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < 120; i++) {
			text.append("chữ ");
		}
		ItemForm form = new ItemForm("Test", CommandTypes.FORM_STYLE);
		TextItem first = button("Một"), last = button("Hai");
		form.addItem(first);
		form.addItem(new TextItem(null, text.toString(), CommandTypes.textStyle));
		form.addItem(last);
		Phone.show(form);
		int viewport = form.getViewportHeight();
		// the next button starts below the screen: DOWN scrolls by a third instead
		press(form, Canvas.DOWN);
		assertSame(first, form.getFocusedItem());
		// For example, a viewport of 180 gives an offset of −60, with the focus still on the first
		// button.
		assertEquals(-(viewport / 3), form.container.scrollOffset);
		// Each DOWN scrolls further until the last button comes into view and takes the focus; 20
		// is a bound, not the expected count.
		for (int i = 0; i < 20 && form.getFocusedItem() == first; i++) {
			press(form, Canvas.DOWN);
		}
		assertSame(last, form.getFocusedItem());
		assertInView(form, last);
		// One UP brings the focus back to the first button and scrolls it fully into view.
		press(form, Canvas.UP);
		assertSame(first, form.getFocusedItem());
		assertInView(form, first);
	}

	@Test
	public void commandRunsOffTheEventThread() throws Exception {
		// The listener waits on this latch for up to 5 s, so the command is still running while
		// the test presses keys.
		final CountDownLatch release = new CountDownLatch(1);
		final Command command = new Command("Chọn", Command.SCREEN, 1);
		ItemForm form = new ItemForm("Test", CommandTypes.LIST_STYLE);
		for (int i = 0; i < 3; i++) {
			TextItem row = new TextItem(null, "Row " + i, CommandTypes.evenRowStyle);
			row.setItemMode(2);
			form.addItem(row);
		}
		java.util.Vector commands = new java.util.Vector();
		commands.addElement(command);
		form.setItemCommands(commands, null);
		// A one-element array lets the listener, on another thread, hand back the command it
		// received.
		final Command[] got = new Command[1];
		form.setCommandListener(new CommandHandler(new CommandListener() {
			public void commandAction(Command c, Displayable d) {
				got[0] = c;
				try {
					release.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
		}));
		Phone.show(form);
		// FIRE on a focused item runs its command; the blocked command leaves keys working
		press(form, Canvas.FIRE);
		for (int i = 0; i < 100 && got[0] == null; i++) {
			Thread.sleep(20);
		}
		assertSame(command, got[0]);
		// isBusy stays true while the listener blocks, yet DOWN still moves the selection, so the
		// event thread is not held.
		assertTrue(form.isBusy());
		press(form, Canvas.DOWN);
		assertEquals(1, form.getSelectedIndex());
		release.countDown();
		// After the release the listener returns and isBusy clears; the wait is bounded at 100 ×
		// 20 ms.
		for (int i = 0; i < 100 && form.isBusy(); i++) {
			Thread.sleep(20);
		}
		assertFalse(form.isBusy());
	}
}
