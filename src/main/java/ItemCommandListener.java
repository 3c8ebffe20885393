/*
 * Callback that receives a command together with the form item it was invoked on.
 */
import javax.microedition.lcdui.Command;

public interface ItemCommandListener {
	public void onCommand( Command command, FormItem item );
}
