/*
 * Acts as the navigator every screen calls. show keeps a history Vector of screens, goBack and
 * goHome walk it, and waiting screens and dialogs are shown without being recorded. Screen
 * builders fetch data through the ServerConnection singleton between showLoading and hideLoading;
 * on a ServerException they show the error on that form and stop. The operator mode and the save
 * folder live in a ClientInfo that is loaded and saved through ClientInfoStore, and the mode
 * selects the service number read from the application properties. commandAction tells screens
 * apart by the Displayable it receives.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

/**
 * The controller every screen is given: screen history, the chosen operator and save folder (kept
 * through ClientInfoStore), the content server calls behind each form's waiting screen, and SMS.
 */
public class MidletContext implements AdvancedNavigator, CommandListener {

	/**
	 * The number of entries requested for each category page.
	 */
	static final int PAGE_SIZE = 5;

	private final XBox midlet;
	/**
	 * Loaded when the context is built; reload reads it again.
	 */
	private ClientInfo info = ClientInfoStore.getInstance().loadClientInfo();
	/**
	 * Screens in the order they were shown, with the current one last.
	 */
	private final Vector history = new Vector();
	/** Purchases this device reported, as Object[] {track id, entry}. */
	private final Vector purchases = new Vector();
	private final Command backCommand = new Command("Quay lại", Command.BACK, 2);
	private final Command okCommand = new Command("Đồng ý", Command.OK, 1);

	private MainMenuForm menu;
	private SearchForm searchForm;
	private ChoiceList2 categoryList;
	private Category categories;
	private TrackPager categoryPager;
	private ChoiceList2 gamesList;
	private BaseForm settingsForm;
	private ChoiceList operatorChoice;
	private ChoiceList folderChoice;
	private BaseForm shareForm;
	private InputField friendField;
	private Track sharedTrack;
	private Displayable shareReturn;

	public MidletContext(XBox midlet) {
		this.midlet = midlet;
	}

	// ---- Navigator

	/** The device id sent with purchases and prize rounds. */
	public String getDeviceId() {
		String imei = System.getProperty("com.nokia.mid.imei");
		// Falls back to the literal "imei" when the system property is missing.
		return imei != null ? imei : "imei";
	}

	public OperatorChoice getOperator() {
		return new OperatorChoice(info.getMode(), info.getOperator());
	}

	public void setOperator(OperatorChoice operator) {
		// The choice's id is stored as the mode, and the info is saved at once.
		info.setMode(operator.getId());
		info.setOperator(operator.getName());
		ClientInfoStore.getInstance().saveClientInfo(info);
	}

	public void setTitle(String title) {
		CommandTypes.display.getCurrent().setTitle(title);
	}

	public String getText() {
		return CommandTypes.display.getCurrent().getTitle();
	}

	/** Shows a screen; a screen already in the history takes the history back to it. */
	public void show(final Displayable s) {
		// Waiting screens and dialogs stay out of the history, so back never returns to them.
		if (!(s instanceof WaitingScreen || s instanceof AlertDialog || s instanceof ConfirmDialog)) {
			int i = history.indexOf(s);
			if (i >= 0) {
				// Cuts the history back to just before the earlier entry, which is then appended
				// again. For example, [A, B, C] showing B becomes [A, B].
				history.setSize(i);
			}
			history.addElement(s);
		}
		CommandTypes.setCurrent(CommandTypes.display, s);
	}

	/** Reports a purchase of the track to the server. */
	public void reportPurchase(int trackId, String entry) throws ServerException {
		ServerConnection.getInstance().sendLog(getDeviceId(), "OK", entry, String.valueOf(trackId),
				String.valueOf(info.getMode()), "SMS");
		// Recorded only after sendLog returns without throwing, so showTransactions lists only
		// purchases that were reported.
		purchases.addElement(new Object[] {new Integer(trackId), entry});
	}

	public void reload() {
		info = ClientInfoStore.getInstance().loadClientInfo();
	}

	public void restart() {
		history.removeAllElements();
		// Starts again from operator selection with an empty history.
		show(new NetworkSelectScreen("XBox", this));
	}

	/** The phone keeps no accounts. */
	public boolean checkCredentials(String user, String pass) {
		return false;
	}

	public void goHome() {
		if (menu == null) {
			menu = new MainMenuForm("XBox", this);
		}
		// The history restarts with the menu as its only entry.
		history.removeAllElements();
		show(menu);
	}

	public void goBack() {
		// Example: from [menu, list], list is removed and menu is shown; show finds menu at index
		// 0, cuts the history to empty and adds menu again. With one screen or none left, back
		// goes home instead.
		if (history.size() > 1) {
			history.removeElementAt(history.size() - 1);
			show((Displayable) history.lastElement());
		} else {
			goHome();
		}
	}

	public void exit() {
		midlet.notifyDestroyed();
	}

	// ---- AdvancedNavigator

	/** Plays the track in place of the screen, whose back then leads where the screen's did. */
	public void replaceScreen(Displayable screen, Playlist playlist, int index) {
		int i = history.indexOf(screen);
		// The player's back target is the entry just before screen in the history. When screen is
		// first or not recorded, screen itself is used.
		openPlayer(i > 0 ? (Displayable) history.elementAt(i - 1) : screen, playlist, index);
	}

	/** Plays the track: a category page streams it, other lists preview the trial file. */
	public void previewTrack(Displayable screen, Playlist playlist, int index) {
		openPlayer(screen, playlist, index);
	}

	private void openPlayer(Displayable back, Playlist playlist, int index) {
		// A TrackListing playlist gets the MP3 player with the operator's service number; any
		// other playlist gets the canvas player.
		AbstractTuneList player = playlist instanceof TrackListing
				? new Mp3PlayerScreen(this, playlist, index, serviceNumber())
				: new PlayerCanvas(this, playlist, index, null);
		player.setPreviousScreen(back);
		show(player);
	}

	/** Opens the first page of a category. */
	public void showCategory(Category category) {
		// Built once per category list and then reused. showCategories clears it, so a new list
		// gets a new pager.
		if (categoryPager == null) {
			categoryPager = new TrackPager("Thể loại", this);
			categoryPager.setPreviousScreen(categoryList);
		}
		categoryPager.setCategory(category);
		categoryPager.setTitle(category.getName());
		categoryPager.showLoading();
		try {
			// Fetches page 0, holding PAGE_SIZE files. On a failure the error stays on the pager
			// and hideLoading is skipped.
			categoryPager.showPage(ServerConnection.getInstance().fetchFileList(category.getId(), 0, PAGE_SIZE));
		} catch (ServerException e) {
			categoryPager.showError(e);
			return;
		}
		categoryPager.hideLoading();
	}

	public TrackListing loadPage(Category category, int page) throws ServerException {
		return ServerConnection.getInstance().fetchTrackList(category.getId(), page, PAGE_SIZE, info.getMode());
	}

	/** Asks for a friend's number to give the track to. */
	public void shareTrack(Displayable screen, Track track, int id) {
		// The form and its phone field are built only on first use. Later calls reuse them, which
		// keeps the last number typed.
		if (shareForm == null) {
			shareForm = form("Tặng bạn bè");
			friendField = new InputField("Số điện thoại", null, 20, TextField.PHONENUMBER, CommandTypes.TEXT_FIELD_STYLE);
			shareForm.addItem(friendField);
			shareForm.addCommand(okCommand);
		}
		sharedTrack = track;
		// The screen a successful send returns to.
		shareReturn = screen;
		show(shareForm);
	}

	// ---- the rest of what the screens call

	public ClientInfo getUserInfo() {
		return info;
	}

	public String getSaveFolder() {
		return info.getSaveFolder();
	}

	/** Sends an SMS; no number means the operator's service number. */
	public boolean sendSms(String number, String text) throws SmsException {
		if (number == null || number.length() == 0) {
			// A null or empty number is replaced by the operator's service number.
			number = serviceNumber();
		}
		return new SmsSender().send(text, number);
	}

	private String serviceNumber() {
		// The property name depends on the current mode; for example, mode 2 reads
		// Service-Number-2.
		return midlet.getAppProperty("Service-Number-" + info.getMode());
	}

	/** Player events: 2 is an error, whose message is shown; the others need nothing here. */
	public void onEvent(int event, Object[] params) {
		// Event 2 carries its message in params[0].
		if (event == 2) {
			show(new AlertDialog(String.valueOf(params[0])));
		}
	}

	public void showFeatured() {
		TrackPager pager = new TrackPager("Tuyển chọn", this);
		pager.setPreviousScreen(menu);
		pager.showLoading();
		try {
			pager.setTrackList(ServerConnection.getInstance().fetchTop(info.getMode()));
		} catch (ServerException e) {
			pager.showError(e);
			return;
		}
		pager.hideLoading();
	}

	public void showSearch() {
		// A new search form is built on each call; performSearch reads the keyword and type from
		// the latest one.
		searchForm = new SearchForm("Tìm kiếm", this);
		show(searchForm);
	}

	public void performSearch() {
		TrackPager pager = new TrackPager("Tìm kiếm", this);
		pager.setPreviousScreen(searchForm);
		pager.showLoading();
		try {
			pager.setTrackList(ServerConnection.getInstance().search(searchForm.getKeyword(), info.getMode(),
					searchForm.getTypeIndex()));
		} catch (ServerException e) {
			pager.showError(e);
			return;
		}
		pager.hideLoading();
	}

	public void showAlert(AlertDialog alert) {
		show(alert);
	}

	public void showRegistration() {
		ServiceMenuScreen screen = new ServiceMenuScreen("Đăng ký", this);
		screen.setDestination(serviceNumber());
		show(screen);
	}

	public void showCategories(OperatorChoice operator) {
		// Rebuilt on each call, with a handler that routes its commands back to commandAction.
		categoryList = new ChoiceList2("Thể loại", Choice.IMPLICIT, CommandTypes.mainMenuStyle);
		categoryList.addCommand(backCommand);
		categoryList.setCommandListener(new CommandHandler(this));
		BaseForm loading = form("Thể loại");
		loading.showLoading();
		try {
			categories = ServerConnection.getInstance().fetchCategory(0);
		} catch (ServerException e) {
			loading.showError(e);
			return;
		}
		// Entries are added in category order, so the selected index maps straight to getCategory
		// in commandAction.
		for (int i = 0; i < categories.size(); i++) {
			categoryList.appendItem(categories.getCategory(i).getName(), null, CommandTypes.menuItemStyle);
		}
		// Drops the old pager, whose previous screen pointed at the old list.
		categoryPager = null;
		show(categoryList);
	}

	public void showApplications() {
		BaseForm form = form("Ứng dụng");
		form.showLoading();
		try {
			form.addItem(new AppItem(ServerConnection.getInstance().fetchAppInfo()));
		} catch (ServerException e) {
			form.showError(e);
			return;
		}
		form.hideLoading();
	}

	/** The settings form: the operator and the folder that bought ringtones are saved in. */
	public void showSettings() {
		settingsForm = form("Cấu hình");
		operatorChoice = new ChoiceList("Chọn mạng di động", Choice.EXCLUSIVE, CommandTypes.CHOICE_GROUP_STYLE);
		String[] operators = {"Viettel", "MobiFone", "Vinaphone", "SFone"};
		for (int i = 0; i < operators.length; i++) {
			operatorChoice.append(operators[i], null, CommandTypes.CHOICE_ELEMENT_STYLE);
		}
		// Mode m selects entry m - 1; a mode of 0 or below selects the first entry.
		operatorChoice.setSelectedIndex(Math.max(info.getMode() - 1, 0), true);
		folderChoice = new ChoiceList("Chọn thư mục", Choice.EXCLUSIVE, CommandTypes.CHOICE_GROUP_STYLE);
		Enumeration roots = FileSystemRegistry.listRoots();
		while (roots.hasMoreElements()) {
			// Each root name gets a leading slash so it can be compared with the saved folder; a
			// root named X/ becomes /X/.
			String folder = "/" + roots.nextElement();
			folderChoice.append(folder, null, CommandTypes.CHOICE_ELEMENT_STYLE);
			if (folder.equals(info.getSaveFolder())) {
				// Marks the root that matches the saved folder. When none matches, no folder is
				// preselected here.
				folderChoice.setSelectedIndex(folderChoice.size() - 1, true);
			}
		}
		settingsForm.addItem(operatorChoice);
		settingsForm.addItem(folderChoice);
		settingsForm.addCommand(okCommand);
		show(settingsForm);
	}

	public void showFolderSettings() {
		showSettings();
	}

	/** Each purchase this device reported, checked with the server. */
	public void showTransactions() {
		BaseForm form = form("Giao dịch");
		form.showLoading();
		try {
			for (int i = 0; i < purchases.size(); i++) {
				Object[] p = (Object[]) purchases.elementAt(i);
				int id = ((Integer) p[0]).intValue();
				boolean ok = ServerConnection.getInstance().checkTransaction(getDeviceId(),
						"Mua nhac cho".equals(p[1]) ? 1 : 2, id, "SMS");
				// One line per purchase, with "?" when the server does not confirm it. A
				// ServerException stops the loop and leaves the earlier lines in place.
				form.addTextItem(p[1] + " " + id + ": " + (ok ? "OK" : "?"), CommandTypes.textStyle);
			}
		} catch (ServerException e) {
			form.showError(e);
			return;
		}
		form.hideLoading();
	}

	public void showAbout() {
		BaseForm form = form("Giới thiệu");
		// The name and version line is added before loading starts, so it stays visible even when
		// the update check fails.
		form.addTextItem(midlet.getAppProperty("MIDlet-Name") + " " + midlet.getAppProperty("MIDlet-Version"),
				CommandTypes.headerStyle);
		form.showLoading();
		try {
			form.addTextItem(ServerConnection.getInstance().checkUpdate(), CommandTypes.textStyle);
		} catch (ServerException e) {
			form.showError(e);
			return;
		}
		form.hideLoading();
	}

	public void showGames() {
		// Built once; later calls show the same list.
		if (gamesList == null) {
			gamesList = new ChoiceList2("Game", Choice.IMPLICIT, CommandTypes.mainMenuStyle);
			gamesList.appendItem("Caro", null, CommandTypes.menuItemStyle);
			gamesList.appendItem("Vòng quay", null, CommandTypes.menuItemStyle);
			gamesList.addCommand(backCommand);
			gamesList.setCommandListener(new CommandHandler(this));
		}
		show(gamesList);
	}

	/** Leaves the Caro game for the games list; DelayedNavigation stops and resets it. */
	public void exitGame() {
		showGames();
		// Started on its own thread after the games list is shown.
		new Thread(new DelayedNavigation(midlet)).start();
	}

	public void showGifts() {
		notImplemented();
	}

	public void showImages() {
		notImplemented();
	}

	public void downloadTune(AbstractTuneList list, String url, String id, String name, int type, String confirm,
			String extension, boolean gift) {
		notImplemented();
	}

	private void notImplemented() {
		show(new AlertDialog("notice", "not implemented", null, AlertType.INFO));
	}

	/** A plain form with a back command, answered here. */
	private BaseForm form(String title) {
		BaseForm form = new BaseForm(title, this, CommandTypes.FORM_STYLE) {
		};
		form.addCommand(backCommand);
		// Commands of every form built here come back to commandAction through a CommandHandler.
		form.setCommandListener(new CommandHandler(this));
		return form;
	}

	public void commandAction(Command c, Displayable d) {
		// Back is checked first, so the back command of any screen sharing this listener returns
		// through goBack.
		if (c == backCommand) {
			goBack();
		} else if (d == categoryList) {
			// The list index doubles as the category index, because of the order the list was
			// filled in.
			showCategory(categories.getCategory(categoryList.getSelectedIndex()));
		} else if (d == gamesList) {
			if (gamesList.getSelectedIndex() == 0) {
				// Index 0 is Caro, the first entry added. The new canvas is kept on the midlet.
				midlet.game = new CaroGameCanvas(this);
				show(midlet.game);
			} else {
				show(new PrizeForm("Vòng quay", this));
			}
		} else if (d == settingsForm) {
			int i = operatorChoice.getSelectedIndex();
			// Entry i is stored as mode i + 1, the reverse of the preselection in showSettings.
			setOperator(new OperatorChoice(i + 1, operatorChoice.getString(i)));
			// The folder is saved only when a root is selected.
			if (folderChoice.getSelectedIndex() >= 0) {
				info.setSaveFolder(folderChoice.getString(folderChoice.getSelectedIndex()));
				ClientInfoStore.getInstance().saveClientInfo(info);
			}
			goBack();
		} else if (d == shareForm) {
			try {
				// Sent to the service number with the track code and the friend's number. On
				// failure the share form stays up showing the error.
				sendSms(null, "TANG " + sharedTrack.getCode() + " " + friendField.getString());
			} catch (SmsException e) {
				shareForm.showError(e);
				return;
			}
			show(shareReturn);
		}
	}
}
