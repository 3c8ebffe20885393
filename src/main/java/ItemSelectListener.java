/**
 * Callback that receives the screen on which an item was selected.
 */
public interface ItemSelectListener {
	public void onItemSelected(ScreenBase screen);
}
