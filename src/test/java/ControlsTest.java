/*
 * Builds three-entry lists and the confirm dialog on the booted emulated phone and drives them
 * through setSelectedIndex, focus and traverse with FIRE, or through key presses and command
 * labels. The selected helper reads an entry's flag directly, so each assertion sees the real
 * state and not the result of a list getter.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.Test;

/** Selection rules of the three choice types, and the confirm dialog's answer. */
public class ControlsTest {

	@BeforeClass
	public static void boot() {
		Phone.boot();
	}

	static ChoiceList list(int type) {
		ChoiceList list = new ChoiceList("t", type, CommandTypes.CHOICE_GROUP_STYLE);
		list.append("a", null, CommandTypes.CHOICE_ELEMENT_STYLE);
		list.append("b", null, CommandTypes.CHOICE_ELEMENT_STYLE);
		list.append("c", null, CommandTypes.CHOICE_ELEMENT_STYLE);
		return list;
	}

	static boolean selected(ChoiceList list, int i) {
		return ((ChoiceEntry) list.get(i)).selected;
	}

	@Test
	public void exclusiveKeepsOneSelected() {
		ChoiceList list = list(Choice.EXCLUSIVE);
		// An exclusive list starts with its first entry selected.
		assertEquals(0, list.getSelectedIndex());
		list.setSelectedIndex(2, true);
		// Deselecting the only selected entry of an exclusive list has no effect, so index 2 stays
		// selected.
		list.setSelectedIndex(2, false);
		assertEquals(2, list.getSelectedIndex());
		assertFalse(selected(list, 0));
		list.focus(list.get(1));
		// traverse with FIRE returns true when it consumes the key; pressing FIRE twice on the
		// same exclusive entry leaves it selected.
		assertTrue(list.traverse(0, Canvas.FIRE));
		list.traverse(0, Canvas.FIRE);
		assertEquals(1, list.getSelectedIndex());
		assertFalse(selected(list, 2));
	}

	@Test
	public void multipleTogglesEachEntry() {
		ChoiceList list = list(Choice.MULTIPLE);
		list.setSelectedIndex(0, true);
		list.focus(list.get(2));
		list.traverse(0, Canvas.FIRE);
		assertTrue(selected(list, 0) && selected(list, 2));
		// A second FIRE clears entry 2 while entry 0 stays selected. getSelectedIndex still
		// reports -1 for a multiple list even while an entry is selected.
		list.traverse(0, Canvas.FIRE);
		assertFalse(selected(list, 2));
		assertEquals(-1, list.getSelectedIndex());
	}

	@Test
	public void implicitSelectsTheFocusedEntryAndFireRunsSelect() throws Exception {
		final Object[] got = new Object[2];
		final ChoiceList2 screen = new ChoiceList2("t", Choice.IMPLICIT, CommandTypes.mainMenuStyle);
		// new String makes a separate instance, so the assertSame below proves that the label
		// handed back is the very object that was appended.
		String b = new String("b");
		screen.appendItem("a", null, CommandTypes.menuItemStyle);
		screen.appendItem(b, null, CommandTypes.menuItemStyle);
		screen.setCommandListener(new CommandListener() {
			// The listener fills got, and the test polls that array for up to 2 s.
			public synchronized void commandAction(Command c, Displayable d) {
				got[0] = c;
				got[1] = screen.getItemLabel(screen.getSelectedIndex());
				notifyAll();
			}
		});
		Phone.show(screen);
		// DOWN moves focus from a to b, and in an implicit list the focused entry is the one that
		// FIRE reports as selected.
		Phone.key(screen.getKeyCode(Canvas.DOWN));
		Phone.key(screen.getKeyCode(Canvas.FIRE));
		for (int i = 0; i < 100 && got[0] == null; i++) {
			Thread.sleep(20);
		}
		assertSame(ChoiceList2.SELECT_COMMAND, got[0]);
		assertSame(b, got[1]);
	}

	@Test
	public void confirmAnswerReachesTheWaitingCaller() throws Exception {
		ItemForm parent = new ItemForm("p");
		Phone.show(parent);
		final ConfirmDialog dialog = ConfirmDialog.getInstance();
		String[] answers = {"Đồng ý", "Không"};
		for (int i = 0; i < 2; i++) {
			final int[] result = new int[1];
			dialog.setParent(parent);
			dialog.setMessage("?");
			Phone.show(dialog);
			// getResult blocks until an answer arrives; the caller thread must still be alive
			// after 100 ms, which shows that it is waiting.
			Thread caller = new Thread() {
				public void run() {
					result[0] = dialog.getResult();
				}
			};
			caller.start();
			Thread.sleep(100);
			assertTrue(caller.isAlive());
			// The first label answers yes and the second answers no. Either way the result is
			// non-zero and the parent screen is shown again.
			Phone.command(answers[i]);
			caller.join(5000);
			assertEquals(i == 0, result[0] == ConfirmDialog.RESULT_YES);
			assertNotEquals(0, result[0]);
			assertSame(parent, Phone.await(ItemForm.class));
		}
	}
}
