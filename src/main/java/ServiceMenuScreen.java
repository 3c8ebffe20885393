/*
 * Shows a two-entry menu to cancel or register the ringback service and, after a yes/no dialog,
 * sends the matching keyword by SMS to the number given to setDestination. The static lookups turn
 * the operator id held in MidletContext into that keyword and are also used by
 * NetworkSelectScreen. commandAction fills the dialog with text naming the operator, shows it and
 * reads its result.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public class ServiceMenuScreen extends BaseForm {
	private MidletContext manager;
	/**
	 * Stays empty until setDestination is called, and both send branches use whatever value is
	 * here.
	 */
	private String destination = "";
	private Command selectCommand = new Command("Chọn", Command.SCREEN, 1);
	private Command backCommand = new Command("Quay lại", Command.BACK, 2);
	private MenuItem menuItems[];
	ConfirmDialog dialog = ConfirmDialog.getInstance();

	public ServiceMenuScreen(String title, MidletContext manager) {
		super(title, manager, CommandTypes.MENU_SCREEN_STYLE);
		this.manager = manager;
		// Only slots 1 and 2 are filled and added, cancel first, so list index 0 is cancel and
		// index 1 is register in commandAction.
		menuItems = new MenuItem[3];
		menuItems[1] = new MenuItem("Huỷ bỏ", "Lựa chọn để xoá bỏ dịch vụ nhạc chờ", CommandTypes.MENU_ITEM_STYLE);
		menuItems[2] = new MenuItem("Đăng ký", "Lựa chọn để sử dụng dịch vụ nhạc chờ", CommandTypes.MENU_ITEM_STYLE);
		this.addItem(menuItems[1]);
		this.addItem(menuItems[2]);
		this.initCommands();
		this.setCommandListener(new CommandHandler(this));
	}

	public void setDestination(String destinationNumber) {
		this.destination = destinationNumber;
	}

	/**
	 * Uses the same left-to-right substitution as NetworkSelectScreen to insert the operator name
	 * at each %oper% marker.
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

	/**
	 * Maps operator ids 1 to 4 to the cancel keyword, e.g. id 4 gives "HB CLR", and any other id
	 * returns the empty string.
	 */
	public static String getCancelLabel(int operator_id) {
		String label = "";
		switch (operator_id) {
		case 1:
			label = "HUY";
			break;
		case 2:
			label = "TAT";
			break;
		case 3:
			label = "huy";
			break;
		case 4:
			label = "HB CLR";
			break;
		}
		return label;
	}

	/**
	 * Ids 1 to 3 share "DK" and id 4 gets "DK CLR", while unknown ids return the empty string.
	 */
	public static String getRegisterLabel(int operator_id) {
		String label = "";
		switch (operator_id) {
		case 1:
			label = "DK";
			break;
		case 2:
			label = "DK";
			break;
		case 3:
			label = "DK";
			break;
		case 4:
			label = "DK CLR";
			break;
		}
		return label;
	}

	@Override
	public void commandAction(Command command, Displayable screen) {
		if (command == backCommand) {
			this.manager.goBack();
		}
		this.dialog.setParent(this);
		if (command == selectCommand) {
			System.out.println("Index = " + getSelectedIndex());
			switch (getSelectedIndex()) {
			default:
				break;
			case 0: {
				String message = replace("Bạn muốn huỷ dịch vụ nhạc chờ của %oper%. Chương trình sẽ gửi tin nhắn "
						+ "đến tổng đài của %oper%. Bạn có đồng ý không?", "%oper%", manager.getOperator().getName());
				dialog.setMessage(message);
				manager.show(dialog);
				try {
					// The result is read straight after show, the SMS goes out only on RESULT_YES,
					// and any exception from sending is passed to showError.
					if (dialog.getResult() == ConfirmDialog.RESULT_YES) {
						manager.sendSms(destination, getCancelLabel(manager.getOperator().getId()));
						System.out.println(destination + "" + getCancelLabel(manager.getOperator().getId()));
					}
				} catch (Exception e) {
					showError(e);
				}

				break;
			}
			case 1: {
				String reg_label = getRegisterLabel(manager.getOperator().getId());
				String text_body = replace("Bạn đang đăng ký dịch vụ nhạc chờ của %oper%. Chương trình sẽ gửi tin nhắn "
						+ "đến tổng đài của %oper%. Bạn có đồng ý không?", "%oper%", manager.getOperator().getName());
				dialog.setMessage(text_body);
				manager.show(dialog);
				try {
					if (dialog.getResult() == ConfirmDialog.RESULT_YES) {
						manager.sendSms(destination, reg_label);
					}
				} catch (Exception e) {
					showError(e);
				}

				break;
			}
			}
		}
	}

	@Override
	public void initCommands() {
		this.addCommand(selectCommand);
		this.addCommand(backCommand);
	}

}
