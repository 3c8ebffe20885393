import javax.microedition.lcdui.Displayable;

/**
 * Screen navigation and application control. Only addEntry declares ServerException.
 */
public interface Navigator {

	String getLabel();

	OperatorChoice getScreen();
	
	void setScreen(OperatorChoice screen);

	void setTitle(String title);
	
	String getText();
	
	void show(final Displayable s);

	void addEntry(int index, String entry) throws ServerException;

	void reload();
	
	void restart();

	boolean checkCredentials(String user, String pass);

	void goHome();
	
	void exit();
}
