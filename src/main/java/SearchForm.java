/*
 * Builds a search form with an exclusive two-option type choice, a keyword field that takes focus,
 * and search and back commands. commandAction sends the back command to the controller's goBack.
 * For search, it shows an alert when the keyword is null, empty or only whitespace, and otherwise
 * calls the controller's performSearch. getKeyword and getTypeIndex expose the entered input.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public class SearchForm extends ItemForm implements CommandListener {
	private MidletContext controller;
	private ChoiceList typeChoice;
	private InputField keywordField;
	private Command searchCommand = new Command("Tìm", Command.OK, 1);
	private Command backCommand = new Command("Quay lại", Command.BACK, 2);

	public SearchForm(String title, MidletContext controller) {
		super(title, CommandTypes.FORM_STYLE);
		this.controller = controller;
		typeChoice = new ChoiceList("Chọn thể loại", Choice.EXCLUSIVE, CommandTypes.CHOICE_GROUP_STYLE);
		typeChoice.append("Bài hát", null, CommandTypes.CHOICE_ITEM_STYLE);
		typeChoice.append("Ca sỹ", null, CommandTypes.CHOICE_ITEM_STYLE);
		// Accepts up to 255 characters of any kind and starts empty.
		keywordField = new InputField("Nhập từ khóa", null, 255, TextField.ANY, CommandTypes.TEXT_FIELD_STYLE);
		addItem(typeChoice);
		addItem(keywordField);
		focus(keywordField);
		addCommand(searchCommand);
		addCommand(backCommand);
		setCommandListener(new CommandHandler(this));
	}

	public String getKeyword() {
		return keywordField.getString();
	}

	public int getTypeIndex() {
		// Maps the second option to 1 and anything else, including no selection, to 0.
		return typeChoice.getSelectedIndex() == 1 ? 1 : 0;
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command == backCommand) {
			controller.goBack();
			return;
		}
		if (command == searchCommand) {
			if (getKeyword() == null || getKeyword().trim().length() == 0) {
				AlertDialog alert = new AlertDialog("Mời bạn nhập từ khoá tìm kiếm");
				controller.showAlert(alert);
				return;
			}
			controller.performSearch();
		}
	}
}
