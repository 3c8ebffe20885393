/*
 * Drives the app end to end on the emulated phone. Each test moves through screens by commands,
 * keys and focus, then checks what the screen shows, which SMS were sent and what the server
 * recorded. Tests run in name order and share one MidletContext and StubServer, so each test
 * starts from the screens and settings the previous one left; menu() goes home first to limit
 * that. After every test SMS sending is refused again and the sent log is cleared, so sent(0) is
 * always the current test's first message.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.cldc.sms.SmsCentre;

import com.sun.net.httpserver.HttpServer;

/** The jobs that run through MidletContext, as XBox creates it, against the stand-in server. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

	static MidletContext context;

	@BeforeClass
	public static void start() {
		Phone.boot();
		StubServer.start();
		context = Phone.context();
	}

	@After
	public void refuseSms() {
		SmsCentre.accepting = false;
		SmsCentre.sent.removeAllElements();
	}

	interface Check {
		boolean ok() throws Exception;
	}

	/** Waits up to 10 s for the check to hold; a check that throws doesn't hold yet. */
	static void until(String what, Check check) throws InterruptedException {
		// 500 tries at 20 ms give the 10 s limit. The failure message names the screen then
		// showing, which tells where navigation stopped.
		for (int i = 0; i < 500; i++) {
			try {
				if (check.ok()) {
					return;
				}
			} catch (Exception e) {
			}
			Thread.sleep(20);
		}
		fail(what + ", the screen is " + Phone.current());
	}

	static Displayable titled(String title) throws InterruptedException {
		until("a screen titled " + title, () -> title.equals(Phone.current().getTitle()));
		return Phone.current();
	}

	/** Chooses an entry of the list on screen by its label. */
	static void choose(ChoiceList2 list, String label) throws Exception {
		for (int i = 0; i < list.size(); i++) {
			if (list.getItemLabel(i).equals(label)) {
				// Focusing the entry and then issuing the select command by its label copies what
				// a user does.
				list.focus(list.getItem(i));
				Phone.command("Chọn");
				return;
			}
		}
		fail("no entry " + label);
	}

	static void menu(String label) throws Exception {
		// Going home first reaches the menu from any screen an earlier test left open.
		context.goHome();
		choose(Phone.await(MainMenuForm.class), label);
	}

	/** Types into the focused input field through its text box. */
	static void type(ScreenBase form, String text) throws Exception {
		// FIRE on the focused field opens a TextBox. After the confirm command, the helper waits
		// until a screen of the form's class is back.
		Phone.key(form.getKeyCode(Canvas.FIRE));
		Phone.await(TextBox.class).setString(text);
		Phone.command("Đồng ý");
		Phone.await(form.getClass());
	}

	static String sent(int i) {
		// Each sent entry is a pair, address then body, joined as "address: body" so it can be
		// compared with one string.
		String[] sms = (String[]) SmsCentre.sent.elementAt(i);
		return sms[0] + ": " + sms[1];
	}

	static TrackPager featured(int operator) throws Exception {
		// The operator is set before the menu opens, so the featured page is fetched for this
		// operator id.
		context.setOperator(new OperatorChoice(operator, "Op" + operator));
		menu("Tuyển chọn");
		return Phone.await(TrackPager.class);
	}

	/** Answers the confirm dialog. */
	static void answer(String label) throws Exception {
		Phone.await(ConfirmDialog.class);
		Phone.command(label);
	}

	@Test
	public void networkChoiceKeepsOperatorAndOffersRegistration() throws Exception {
		context.goHome();
		Phone.await(MainMenuForm.class);
		// restart brings back the network choice screen.
		context.restart();
		NetworkSelectScreen screen = Phone.await(NetworkSelectScreen.class);
		screen.networkList.setSelectedIndex(1, true);
		Phone.command("Đồng ý");
		until("MobiFone kept", () -> "MobiFone".equals(ClientInfoStore.getInstance().loadClientInfo().getOperator()));
		Phone.command("Đồng ý");
		until("the advice", () -> ((TextItem) screen.container.get(0)).getText().indexOf("MobiFone") > 0);
		Phone.command("Đồng ý");
		// With SMS refused, registration ends in the failure text, yet the message still appears
		// in the sent log.
		until("cannot send message", () -> "cannot send message".equals(((TextItem) screen.container.get(0)).getText()));
		assertEquals("9224: DK", sent(0));
		Phone.command("Bỏ qua");
		Phone.await(MainMenuForm.class);
	}

	@Test
	public void menuEntriesOpenTheirScreens() throws Exception {
		menu("Tìm kiếm");
		Phone.await(SearchForm.class);
		menu("Đăng ký");
		Phone.await(ServiceMenuScreen.class);
		menu("Game");
		assertEquals("Caro", ((ChoiceList2) titled("Game")).getItemLabel(0));
		menu("Cấu hình");
		titled("Cấu hình");
	}

	@Test
	public void featuredListsTheTopTracks() throws Exception {
		TrackPager pager = featured(1);
		// The same top list is fetched directly, so the test follows whatever the server returns;
		// each label is a space, then the title, " - " and the artist.
		Track first = ServerConnection.getInstance().fetchTop(1).getTrack(0);
		assertEquals(10, pager.container.size());
		assertEquals(" " + first.getTitle() + " - " + first.getArtist(), pager.container.get(0).label);
	}

	@Test
	public void searchListsMatchesAndAnEmptyKeywordAlerts() throws Exception {
		menu("Tìm kiếm");
		SearchForm form = Phone.await(SearchForm.class);
		// Searching with an empty keyword shows an alert; showing the form again returns to it
		// before the keyword is typed.
		Phone.command("Tìm");
		Phone.await(AlertDialog.class);
		Phone.show(form);
		type(form, "mưa");
		Phone.command("Tìm");
		TrackPager pager = Phone.await(TrackPager.class);
		Playlist found = ServerConnection.getInstance().search("mưa", context.getOperator().getId(), 0);
		// Results arrive after the pager appears, so its size is polled until it matches a direct
		// search with the same keyword, the same operator and page 0.
		until("the results", () -> pager.container.size() == found.size() && found.size() > 0);
		assertTrue(pager.container.get(0).label.indexOf(found.getTrack(0).getTitle()) > 0);
	}

	@Test
	public void serviceRegistersBySmsAfterConfirming() throws Exception {
		context.setOperator(new OperatorChoice(4, "SFone"));
		menu("Đăng ký");
		ServiceMenuScreen screen = Phone.await(ServiceMenuScreen.class);
		// Entry 1 is focused. Declining the confirm returns to the service menu, and confirming on
		// the second try sends the message.
		screen.focus(screen.container.get(1));
		Phone.command("Chọn");
		answer("Không");
		Phone.await(ServiceMenuScreen.class);
		Phone.command("Chọn");
		answer("Đồng ý");
		Phone.await(WaitingScreen.class);
		// Exactly one message proves that the declined attempt sent nothing.
		assertEquals(1, SmsCentre.sent.size());
		assertEquals("9123: DK CLR", sent(0));
		Phone.command("Quay lại");
		Phone.await(ServiceMenuScreen.class);
	}

	@Test
	public void categoryOpensItsFirstPageAndPagesOn() throws Exception {
		context.setOperator(new OperatorChoice(2, "MobiFone"));
		menu("Thể loại");
		choose((ChoiceList2) titled("Thể loại"), "Nhạc trẻ");
		TrackPager pager = Phone.await(TrackPager.class);
		// The header reads page/pages: this category starts at 1/3, and RIGHT loads page 2, which
		// holds 5 tracks here.
		until("page 1 of 3", () -> "1/3".equals(((TextItem) pager.header).getText()));
		Phone.key(pager.getKeyCode(Canvas.RIGHT));
		until("page 2 of 3", () -> "2/3".equals(((TextItem) pager.header).getText()) && pager.container.size() == 5);
		// The same page fetched directly must start with the track that the pager lists first.
		Track sixth = ServerConnection.getInstance().fetchTrackList(1, 1, 5, 2).getTrack(0);
		assertTrue(pager.container.get(0).label.indexOf(sixth.getTitle()) > 0);
		Phone.key(pager.getKeyCode(Canvas.LEFT));
		until("page 1 again", () -> "1/3".equals(((TextItem) pager.header).getText()));
	}

	/** A page that carries no page count: the arrow keys load nothing. */
	@Test
	public void pageWithoutCountDoesNotPage() throws Exception {
		// The pager is built outside the menu and fed one fetched page. RIGHT then only moves the
		// shown index, so the header reads 2/0.
		TrackPager pager = new TrackPager("Thể loại", context);
		pager.showPage(ServerConnection.getInstance().fetchTrackList(1, 1, 5, 2));
		pager.keyPressed(pager.getKeyCode(Canvas.RIGHT));
		assertEquals("2/0", ((TextItem) pager.header).getText());
	}

	@Test
	public void ringBackTonePurchaseSendsTheOperatorsSyntaxAndReports() throws Exception {
		TrackPager pager = featured(1);
		Track track = pager.getSelectedTune();
		Phone.command("Mua nhạc chờ");
		answer("Đồng ý");
		Phone.await(WaitingScreen.class);
		assertEquals("1221: BH " + track.getCode(), sent(0));
		// With SMS refused, the message is logged but the server records no transaction for it.
		assertFalse(ServerConnection.getInstance().checkTransaction(context.getDeviceId(), 1, track.getId(), "SMS"));

		// Now sending succeeds, so the purchase must be reported, which is polled through
		// checkTransaction.
		SmsCentre.accepting = true;
		Phone.show(pager);
		Phone.command("Mua nhạc chờ");
		answer("Đồng ý");
		until("reported", () -> ServerConnection.getInstance().checkTransaction(context.getDeviceId(), 1, track.getId(), "SMS"));
		menu("Giao dịch");
		BaseForm list = (BaseForm) titled("Giao dịch");
		until("the purchase checked", () -> list.container.size() == 1);
		// The transactions screen lists the checked purchase as its track id followed by OK.
		assertEquals("Mua nhac cho " + track.getId() + ": OK", ((TextItem) list.container.get(0)).getText());
	}

	@Test
	public void ringtonePurchaseAsksForAFolderThenSavesTheFile() throws Exception {
		TrackPager pager = featured(1);
		Phone.command("Mua nhạc chuông");
		// With no save folder set, confirming leads to the settings screen and no SMS is sent.
		answer("Đồng ý");
		titled("Cấu hình");
		assertEquals(0, SmsCentre.sent.size());

		// Once a folder is set, the purchase sends its message and downloads the file. The saved
		// size must match the media file numbered track id mod 3 plus 1; for example, id 101 gives
		// 101 % 3 + 1 = 3.mp3.
		context.getUserInfo().setSaveFolder("/c/");
		SmsCentre.accepting = true;
		Phone.show(pager);
		Track track = pager.getSelectedTune();
		Phone.command("Mua nhạc chuông");
		answer("Đồng ý");
		AlertDialog done = Phone.await(AlertDialog.class);
		// The alert ends with the file URL followed by a space.
		assertTrue(done.getString().endsWith("file:///c/" + track.getTitle() + ".mp3 "));
		assertEquals("8398: mplaync " + track.getId(), sent(0));
		// The emulator keeps its file system root c in this folder under the user's home.
		File saved = new File(System.getProperty("user.home"), ".microemulator/filesystem/c/" + track.getTitle() + ".mp3");
		assertEquals(new File("stubs/media/" + (track.getId() % 3 + 1) + ".mp3").length(), saved.length());
	}

	/** A ringtone whose server sends no length still arrives whole. */
	@Test
	public void ringtoneWithoutLengthDownloads() throws Exception {
		byte[] mp3 = Files.readAllBytes(Paths.get("stubs/media/1.mp3"));
		// Port 0 lets the system pick a free loopback port, which is read back to build the URL.
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", x -> {
			x.sendResponseHeaders(200, 0); // chunked, no Content-Length
			x.getResponseBody().write(mp3);
			x.close();
		});
		http.start();
		try {
			TrackPager pager = featured(1);
			pager.showProgress();
			// downloadData is private, so the test calls it by reflection.
			Method download = AbstractTuneList.class.getDeclaredMethod("downloadData", String.class);
			download.setAccessible(true);
			String url = "http://localhost:" + http.getAddress().getPort() + "/audio/101.mp3";
			assertArrayEquals(mp3, (byte[]) download.invoke(pager, url));
		} finally {
			// The server is stopped in finally so that a failed assertion does not leave it bound.
			http.stop(0);
		}
	}

	@Test
	public void shareSendsTheGiftToTheFriend() throws Exception {
		TrackPager pager = featured(3);
		Phone.command("Tặng bạn bè");
		ScreenBase form = (ScreenBase) titled("Tặng bạn bè");
		// The first field takes the friend's number; the gift SMS carries the track code and then
		// that number.
		form.focus(form.container.get(0));
		type(form, "0912345678");
		Phone.command("Đồng ý");
		Phone.await(WaitingScreen.class);
		assertEquals("9194: TANG " + pager.getSelectedTune().getCode() + " 0912345678", sent(0));
	}

	@Test
	public void applicationsShowTheServersApp() throws Exception {
		menu("Ứng dụng");
		BaseForm form = (BaseForm) titled("Ứng dụng");
		// The app list fills in later, so the test polls for its single entry.
		until("the app", () -> form.container.size() == 1);
		assertEquals(ServerConnection.getInstance().fetchAppInfo().getName(),
				((AppItem) form.container.get(0)).appInfo.getName());
	}

	@Test
	public void settingsAreKeptAcrossARestart() throws Exception {
		menu("Cấu hình");
		BaseForm form = (BaseForm) titled("Cấu hình");
		((ChoiceList) form.container.get(0)).setSelectedIndex(2, true);
		((ChoiceList) form.container.get(1)).setSelectedIndex(1, true);
		Phone.command("Đồng ý");
		Phone.await(MainMenuForm.class);
		// A new MidletContext reads the settings back from storage, which shows that they survive
		// a restart; index 2 of the first list reads back as mode 3.
		ClientInfo kept = new MidletContext((XBox) MIDletBridge.getCurrentMIDlet()).getUserInfo();
		assertEquals(3, kept.getMode());
		assertEquals("Vinaphone", kept.getOperator());
		assertEquals("/e/", kept.getSaveFolder());
	}

	@Test
	public void aboutShowsNameVersionAndUpdateNote() throws Exception {
		menu("Giới thiệu");
		BaseForm form = (BaseForm) titled("Giới thiệu");
		// The screen holds two items: the name with its version, then the update note, which
		// arrives later.
		until("the note", () -> form.container.size() == 2);
		assertEquals("XBox 1.0", ((TextItem) form.container.get(0)).getText());
		assertEquals(ServerConnection.getInstance().checkUpdate(), ((TextItem) form.container.get(1)).getText());
	}

	@Test
	public void logScreenWantsTheRightPassword() throws Exception {
		context.goHome();
		MainMenuForm menu = Phone.await(MainMenuForm.class);
		// A repeated star key on the main menu opens the password form.
		Phone.access().keyRepeated(Canvas.KEY_STAR);
		PasswordForm form = Phone.await(PasswordForm.class);
		form.focus(form.container.get(0));
		type(form, "wrong");
		Phone.command("Log");
		// settle lets the command finish; with the wrong password the same form must still be
		// showing.
		Phone.settle();
		assertSame(form, Phone.current());
		type(form, "<PASSWORD>");
		Phone.command("Log");
		// The right password returns to the same menu instance that was left.
		assertSame(menu, Phone.await(MainMenuForm.class));
	}
}
