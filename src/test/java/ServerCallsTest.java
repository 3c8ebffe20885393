/*
 * Calls each ServerConnection request against StubServer and checks the decoded results against
 * stubs/catalog.txt and stubs/media. All tests share the one ServerConnection from getInstance.
 * refusedConnectionIsServerException changes the static serverUrl and restores it in finally, so
 * the other tests still reach port 11080.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

/** Each content server call the jobs use, against the stand-in server on loopback. */
public class ServerCallsTest {

	static ServerConnection server;

	@BeforeClass
	public static void start() {
		Phone.boot();
		StubServer.start();
		server = ServerConnection.getInstance();
	}

	@Test
	public void topListIsPricedForTheOperator() throws Exception {
		// StubServer prices each row by picking from its space-separated code list at index
		// operator minus one, so operator 2 gets the second code.
		Playlist top = server.fetchTop(2);
		assertEquals(10, top.size());
		assertEquals(101, top.getTrack(0).getId());
		assertEquals("90707", top.getTrack(0).getCode());
	}

	@Test
	public void searchBySongOrBySinger() throws Exception {
		Playlist songs = server.search("mưa", 1, 0);
		assertTrue(songs.size() > 0);
		for (int i = 0; i < songs.size(); i++) {
			assertTrue(songs.getTrack(i).getTitle().toLowerCase().contains("mưa"));
		}
		Playlist singer = server.search("Lê Thu Hà", 1, 1);
		assertEquals(9, singer.size());
		assertEquals("Lê Thu Hà", singer.getTrack(8).getArtist());
		// Flag 0 searches titles and flag 1 singers, each by lowercase substring; the singer's
		// name is in no title, hence nothing.
		assertEquals(0, server.search("Lê Thu Hà", 1, 0).size());
	}

	@Test
	public void categoriesAndPages() throws Exception {
		Category root = server.fetchCategory(0);
		assertEquals(4, root.size());
		assertEquals("Trữ tình", root.getCategory(1).getName());
		FileListing first = server.fetchFileList(2, 0, 5); // 11 tracks
		assertEquals(5, first.size());
		assertEquals(3, first.getPageCount());
		assertEquals(201, first.getTrack(0).getId());
		// Page 2 of size 5 starts at index 10, so only the eleventh track is left. Page 3 starts
		// at 15, past the end, yet its index is still echoed.
		TrackListing last = server.fetchTrackList(2, 2, 5, 3);
		assertEquals(1, last.size());
		assertEquals("51477", last.getTrack(0).getCode());
		TrackListing past = server.fetchTrackList(2, 3, 5, 3);
		assertEquals(0, past.size());
		assertEquals(3, past.getPageIndex());
	}

	@Test
	public void chunksAreCutFromTheFile() throws Exception {
		// StubServer counts max(1, (frames + 32) / 64) chunks, so 4 means the file holds 224 to
		// 287 frames; the last chunk runs to the end of the file.
		int count = Integer.parseInt(server.fetchChu("1"));
		assertEquals(4, count);
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		for (int i = 0; i < count; i++) {
			Mp3Chunk chunk = server.fetchMp3Chunk(1, i);
			assertEquals(0xFF, chunk.getData()[0] & 0xFF); // starts on a frame
			all.write(chunk.getData());
		}
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/media/2.mp3")), all.toByteArray());
		// An index equal to the count is past the last chunk, so the answer carries no data.
		assertEquals(0, server.fetchMp3Chunk(1, count).getLength());
	}

	@Test
	public void appAndUpdateNote() throws Exception {
		AppInfo app = server.fetchAppInfo();
		assertEquals("Cờ Caro", app.getName());
		assertNotNull(app.getIcon());
		assertTrue(server.checkUpdate().length() > 0);
	}

	@Test
	public void loggedPurchaseIsFound() throws Exception {
		assertFalse(server.checkTransaction("h3-device", 2, 305, "SMS"));
		assertEquals("OK", server.sendLog("h3-device", "OK", "Mua nhac chuong", "305", "1", "SMS"));
		// A logged "Mua nhac chuong" purchase is stored with product class 2, so only a class 2
		// check finds it.
		assertTrue(server.checkTransaction("h3-device", 2, 305, "SMS"));
		assertFalse(server.checkTransaction("h3-device", 1, 305, "SMS"));
	}

	/** A minute idle: the watcher waits for the request that holds the connection before it drops it. */
	@Test
	public void idleWatcherWaitsForTheRunningRequest() throws Exception {
		Field idle = ServerConnection.class.getDeclaredField("idleTime");
		idle.setAccessible(true);
		// Holding the server's monitor takes the place of a running request. The sleep gives the
		// idle watcher time to act, and input still being set shows it left the connection open.
		synchronized (server) {
			server.connect();
			idle.setLong(server, 60000);
			Thread.sleep(1200);
			assertNotNull(server.input);
		}
	}

	@Test(expected = ServerException.class)
	public void refusedConnectionIsServerException() throws Exception {
		// Disconnecting first makes fetchTop open a new socket, to port 11081, where nothing
		// listens.
		server.disconnect();
		ServerConnection.serverUrl = "socket://media.example:11081";
		try {
			server.fetchTop(1);
		} finally {
			ServerConnection.serverUrl = "socket://media.example:11080";
		}
	}
}
