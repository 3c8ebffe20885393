/*
 * Declares the controller calls that screens depend on for device and operator data, changing the
 * displayed screen, reporting purchases and controlling the application's lifecycle;
 * implementations decide how each is carried out.
 */
import javax.microedition.lcdui.Displayable;

/**
 * Screen navigation and application control. Only reportPurchase declares ServerException.
 */
public interface Navigator {

	String getDeviceId();

	OperatorChoice getOperator();
	
	void setOperator(OperatorChoice operator);

	void setTitle(String title);
	
	String getText();
	
	void show(final Displayable s);

	void reportPurchase(int trackId, String entry) throws ServerException;

	void reload();
	
	void restart();

	boolean checkCredentials(String user, String pass);

	void goHome();
	
	void exit();
}
