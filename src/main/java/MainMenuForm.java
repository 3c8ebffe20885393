/*
 * Builds the main menu list, turns the chosen entry's label into a MidletContext screen or action,
 * and opens a password screen when the star key is held. The labels tested in commandAction must
 * match the labels appended in the constructor. A selected label with no branch shows an
 * informational alert. Any exception during dispatch is printed and the application exits.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class MainMenuForm extends ChoiceList2 implements CommandListener {

	/**
	 * Stays null when only the one-argument constructor is used, so commandAction and keyRepeated
	 * need the two-argument form before they can reach the controller.
	 */
	private MidletContext controller;
    private Command exitCommand = new Command("Tho\u00e1t", Command.EXIT, 1);

    public MainMenuForm(String title, MidletContext controller) {
        this(title);
        this.controller = controller;
    }

    public MainMenuForm(String title) {
        super(title, Choice.IMPLICIT, CommandTypes.mainMenuStyle);

        // Menu order is the order of these calls; commandAction turns the selected index back into
        // its label, so renaming an entry here needs the same change in commandAction.
        appendItem("Tuy\u1ec3n ch\u1ecdn", null, CommandTypes.menuItemStyle);
        appendItem("T\u00ecm ki\u1ebfm", null, CommandTypes.menuItemStyle);
        appendItem("\u0110\u0103ng k\u00fd", null, CommandTypes.menuItemStyle);
        appendItem("Th\u1ec3 lo\u1ea1i", null, CommandTypes.menuItemStyle);

        appendItem("\u1ee8ng d\u1ee5ng", null, CommandTypes.menuItemStyle);
        appendItem("C\u1ea5u h\u00ecnh", null, CommandTypes.menuItemStyle);
        appendItem("Giao d\u1ecbch", null, CommandTypes.menuItemStyle);
        appendItem("Gi\u1edbi thi\u1ec7u", null, CommandTypes.menuItemStyle);
        appendItem("Game", null, CommandTypes.menuItemStyle);
        appendItem("Tho\u00e1t", null, CommandTypes.menuItemStyle);
        addCommand(exitCommand);

        setCommandListener(new CommandHandler(this));
    }

    public void commandAction(Command cmd, Displayable s) {
        try {
            // SELECT_COMMAND arrives when an item of the implicit list is chosen; the label, not
            // the position, decides the action.
            if (cmd == SELECT_COMMAND) {
                String label = getItemLabel(getSelectedIndex());
                if (label == "Tuy\u1ec3n ch\u1ecdn") {
                    controller.showFeatured();
                } else if (label == "T\u00ecm ki\u1ebfm") {
                    controller.showSearch();
                } else if (label == "\u1ee8ng d\u1ee5ng") {
                    controller.showApplications();
                } else if (label == "C\u1ea5u h\u00ecnh") {
                    controller.showSettings();
                } else if (label == "Giao d\u1ecbch") { 
                    controller.showTransactions();
                } else if (label == "Gi\u1edbi thi\u1ec7u") { 
                    controller.showAbout();
                } else if (label == "\u0110\u0103ng k\u00fd") { 
                    controller.showRegistration();
                } else if (label == "Tho\u00e1t") { 
                    controller.exit();
                } else if (label == "Game") { 
                    controller.showGames();
                } else if (label == "Th\u1ec3 lo\u1ea1i") {
                    controller.showCategories(controller.getOperator());
                } else if (label == "Qu\u00e0 t\u1eb7ng") {
                    controller.showGifts();
                } else if (label == "H\u00ecnh \u1ea3nh") {
                    controller.showImages();
                } else {
                    AlertDialog alert = new AlertDialog("notice", "not implemented",
                                                   		null, AlertType.INFO);
                    controller.show(alert);
                }
            } else if (cmd == exitCommand) {
                controller.exit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            controller.exit();
        }
    }

	public void keyRepeated(int keyCode) {
		super.keyRepeated(keyCode);
		// holding '*' opens the password screen for the log
		if (keyCode == Canvas.KEY_STAR) {
			// This menu is passed as the screen that the password form returns to on back.
			PasswordForm pf = new PasswordForm("logging", this, controller);
			controller.show(pf);
		}
	}
	
}
