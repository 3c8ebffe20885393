import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Image;

/**
 * A choice group of ChoiceEntry items, of type 1 exclusive (one entry selected), 2 multiple (each
 * entry on or off) or 3 implicit (the focused entry is the selected one). FIRE selects (exclusive)
 * or toggles (multiple) the focused entry. ChoiceList2 uses one as its model and container.
 */
public class ChoiceList extends ItemContainer {
	public int choiceType;
	public boolean ownedByScreen, isScreenList;
	/** Commands a screen list shows for its entries: none. */
	public Vector itemCommands;

	public ChoiceList(String title, int choiceType, ItemStyle style) {
		super(title, style);
		this.choiceType = choiceType;
	}

	public ChoiceList(String title, int choiceType, ChoiceEntry[] entries, ItemStyle style, boolean ownedByScreen) {
		this(title, choiceType, style);
		this.ownedByScreen = ownedByScreen;
		for (int i = 0; i < entries.length; i++) {
			append(entries[i]);
		}
	}

	public static ChoiceEntry[] createItems(String[] texts, Image[] images, int choiceType, ItemStyle style) {
		ChoiceEntry[] entries = new ChoiceEntry[texts.length];
		for (int i = 0; i < texts.length; i++) {
			entries[i] = new ChoiceEntry(texts[i], images == null ? null : images[i], choiceType, style);
		}
		return entries;
	}

	public int append(String text, Image image, ItemStyle style) {
		return append(new ChoiceEntry(text, image, choiceType, style));
	}

	/** As in MIDP, the first entry of an exclusive list comes selected. */
	public int append(ChoiceEntry entry) {
		// |= keeps a selection the entry already had; only the first entry of an exclusive list is
		// forced on.
		entry.selected |= choiceType == Choice.EXCLUSIVE && size() == 0;
		add(entry);
		return size() - 1;
	}

	public String getString(int index) {
		return ((ChoiceEntry) get(index)).getText();
	}

	public void setTitle(String title) {
		setLabel(title);
	}

	/** Exclusive: the selected entry; implicit: the focused one; multiple (as in MIDP) or none: -1. */
	public int getSelectedIndex() {
		if (choiceType == Choice.IMPLICIT) {
			// Implicit lists keep no selected flags; the focus is the selection.
			return itemLayout.focusIndex;
		}
		// The loop runs only for exclusive lists, so multiple lists fall through to -1.
		for (int i = 0; choiceType == Choice.EXCLUSIVE && i < size(); i++) {
			if (((ChoiceEntry) get(i)).selected) {
				return i;
			}
		}
		return -1;
	}

	/** Multiple: sets the entry. Otherwise selecting clears the others (unselecting is ignored). */
	public void setSelectedIndex(int index, boolean selected) {
		if (choiceType == Choice.MULTIPLE) {
			((ChoiceEntry) get(index)).selected = selected;
		} else if (choiceType == Choice.IMPLICIT) {
			focus(get(index));
		} else if (selected) {
			for (int i = 0; i < size(); i++) {
				((ChoiceEntry) get(i)).selected = i == index;
			}
		}
		requestRepaint();
	}

	protected boolean traverse(int keyCode, int gameAction) {
		int i = itemLayout.focusIndex;
		// i is -1 with nothing focused; the key then goes to the container as a plain key.
		if (gameAction == Canvas.FIRE && choiceType != Choice.IMPLICIT && i >= 0) {
			// Exclusive: FIRE always selects. Multiple: FIRE flips the focused entry.
			setSelectedIndex(i, choiceType == Choice.EXCLUSIVE || !((ChoiceEntry) get(i)).selected);
			return true;
		}
		return super.traverse(keyCode, gameAction);
	}
}
