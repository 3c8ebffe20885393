/*
 * Lets the user pick a mobile carrier from an exclusive list, store it in the shared
 * MidletContext, and then offers to send a registration SMS for the ringback service. The confirm
 * command works in two steps: the first press records the operator, and the second replaces the
 * list with a prompt and adds send and skip. Both skip and a successful send return through
 * manager.goBack.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class NetworkSelectScreen extends ItemForm implements CommandListener {
	private Command confirmCommand = new Command("Đồng ý", Command.SCREEN, 1);
	private Command skipCommand = new Command("Bỏ qua", Command.CANCEL, 2);
	/**
	 * This has the same label as confirmCommand but is a separate object, and commandAction tells
	 * them apart by reference.
	 */
	private Command sendCommand = new Command("Đồng ý", Command.SCREEN, 1);
	private MidletContext manager;
	private TextItem messageBox = new TextItem(null, null, CommandTypes.MESSAGE_STYLE);
	ChoiceList networkList = new ChoiceList("Select", Choice.EXCLUSIVE, CommandTypes.CHOICE_GROUP_STYLE);
	/**
	 * Stays false until the first confirm has stored the operator, after which confirm shows the
	 * prompt.
	 */
	private boolean requested = false;

	public NetworkSelectScreen(String title, MidletContext m) {
		super(title, CommandTypes.FORM_STYLE);
		ItemForm content = new ItemForm(title);
		networkList.setTitle("Chọn mạng di động");
		networkList.append("Viettel", null, CommandTypes.CHOICE_ELEMENT_STYLE);
		networkList.append("MobiFone", null, CommandTypes.CHOICE_ELEMENT_STYLE);
		networkList.append("Vinaphone", null, CommandTypes.CHOICE_ELEMENT_STYLE);
		networkList.append("SFone", null, CommandTypes.CHOICE_ELEMENT_STYLE);
		networkList.setSelectedIndex(0, true);
		content.addItem(networkList);
		this.manager = m;
		addCommand(confirmCommand);
		setCommandListener(new CommandHandler(this));
		addItem(networkList);
	}

	/**
	 * Replaces each occurrence of find, scanning left to right, e.g. ("a%o%b%o%", "%o%", "X")
	 * appends "aX", then "bX", then the empty rest, giving "aXbX". find must be non-empty, since
	 * an empty match at index 0 never shortens src.
	 */
	String replace(String src, String find, String replace) {
		StringBuffer buffer = new StringBuffer();
		int index = 0;
		while ((index = src.indexOf(find)) != -1) {
			buffer.append(src.substring(0, index) + replace);
			src = src.substring(index + find.length());
		}
		buffer.append(src);
		return buffer.toString();
	}

	@Override
	public void commandAction(Command command, Displayable screen) {
		if (command == confirmCommand) {
			if (requested == false) {
				// The operator id is the list index plus one, so the third entry gets id 3,
				// matching the label lookup cases.
				manager.setOperator(new OperatorChoice(networkList.getSelectedIndex() + 1, networkList.getString(networkList.getSelectedIndex())));
				requested = true;
			} else {
				clearItems();
				String body = replace(
						"Bạn đã đăng ký dịch vụ nhạc chuông chờ của %oper% chưa? Nếu chưa chắc chắn hoặc không nhớ, "
								+ "chúng tôi khuyến cáo bạn đăng ký lại bằng cách chọn 'đồng ý'. " + "Ngược lại bạn hãy 'bỏ qua' để vào chương trình. ",
						"%oper%", manager.getOperator().getName());
				messageBox.setText(body);
				addItemWithStyle(messageBox, CommandTypes.MESSAGE_STYLE);
				refresh();
				addCommand(sendCommand);
				addCommand(skipCommand);
			}
		} else if (command == skipCommand) {
			manager.goBack();
		} else if (command == sendCommand) {
			String outgoingNumber = "";
			String registerLabel = ServiceMenuScreen.getRegisterLabel(manager.getOperator().getId());
			try {
				manager.sendSms(outgoingNumber, registerLabel);
			} catch (SmsException e) {
				messageBox.setText("cannot send message");
				// Returning here keeps the screen open with the error text.
				return;
			}
			manager.goBack();
		}
	}
}
