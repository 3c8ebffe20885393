// Stands in for the content server (socket, port 11080), the media file server (HTTP, port 80) and the prize servlet (HTTP, port 8686).
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers on loopback from stubs/catalog.txt and stubs/media/. Requests are read and answers
 * written with the app's own data classes.
 */
public class StubServer {

	/** Tests: when set, the next prize draw gives these digits, then it is cleared. */
	public static int[] nextDraw;

	static final int CHUNK_FRAMES = 64; // about 1.7 s of the shipped 22.05 kHz files
	static final List<String[]> cats = new ArrayList<>(), tracks = new ArrayList<>();
	static final Set<String> purchases = Collections.synchronizedSet(new HashSet<>());
	static final Map<String, String> playedOn = new Hashtable<>();
	static boolean started;

	public static void main(String[] args) throws Exception {
		start();
		Thread.sleep(Long.MAX_VALUE);
	}

	/** Binds the three ports and serves them on daemon threads; later calls do nothing. */
	public static synchronized void start() {
		if (started) return;
		try {
			for (String line : Files.readAllLines(Paths.get("stubs/catalog.txt"))) {
				if (line.startsWith("C|")) cats.add(line.split("\\|"));
				if (line.startsWith("T|")) tracks.add(line.split("\\|"));
			}
			InetAddress lo = InetAddress.getLoopbackAddress();
			ServerSocket content = new ServerSocket(11080, 50, lo);
			HttpServer media = HttpServer.create(new InetSocketAddress(lo, 80), 0);
			media.createContext("/", StubServer::serveFile);
			HttpServer prize = HttpServer.create(new InetSocketAddress(lo, 8686), 0);
			prize.createContext("/prizeserver/xbox-servlet", StubServer::servePrize);
			// threads started from a daemon thread are daemons too, the HTTP dispatchers included
			Thread t = new Thread(() -> {
				media.start();
				prize.start();
				while (true) {
					try {
						Socket s = content.accept();
						new Thread(() -> serveContent(s)).start();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
			t.setDaemon(true);
			t.start();
			started = true;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Requests are "CMD....", padded with dots to 14 characters, then fields split by '|', then a zero byte. */
	static void serveContent(Socket s) {
		try {
			InputStream in = new BufferedInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
			ByteArrayOutputStream req = new ByteArrayOutputStream();
			for (int b; (b = in.read()) != -1;) {
				if (b != 0) {
					req.write(b);
					continue;
				}
				String r = req.toString(); // the client's default charset, as its getBytes()
				req.reset();
				answer(r.substring(0, r.indexOf('.')), r.substring(14).split("\\|", -1), out);
				out.flush();
			}
		} catch (Exception e) {
			e.printStackTrace(); // an unknown request (TRNG) or bad fields end the connection
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	static void answer(String cmd, String[] a, DataOutputStream out) throws IOException {
		switch (cmd) {
		case "TOP": {
			Playlist p = new Playlist();
			for (int i = 0; i < 10; i++) p.tracks.addElement(track(tracks.get(i), a[0]));
			p.writeTo(out);
			break;
		}
		case "SCH": { // flag 0: by song title, 1: by singer
			Playlist p = new Playlist();
			String key = a[2].toLowerCase();
			for (String[] t : tracks)
				if (t[a[0].equals("1") ? 4 : 3].toLowerCase().contains(key)) p.tracks.addElement(track(t, a[1]));
			p.writeTo(out);
			break;
		}
		case "CTG": {
			Category c = new Category();
			c.id = Integer.parseInt(a[0]);
			c.name = "Thể loại";
			for (String[] k : cats) {
				Category sub = new Category();
				sub.id = Integer.parseInt(k[1]);
				sub.name = k[2];
				if (c.id == 0) c.children.addElement(sub);
				else if (c.id == sub.id) c = sub;
			}
			c.writeTo(out);
			break;
		}
		case "LSTF": // page|category|size, no operator given: priced for operator 1
			page(new FileListing(), a[1], a[0], a[2], "1").writeTo(out);
			break;
		case "LST": // page|category|size|operator
			page(new TrackListing(), a[1], a[0], a[2], a[3]).writeTo(out);
			break;
		case "CHU":
			out.writeUTF(String.valueOf(chunks(frames(mp3(a[0])))));
			break;
		case "MP3": { // track id|chunk index
			byte[] d = mp3(a[0]);
			List<Integer> f = frames(d);
			int i = Integer.parseInt(a[1]);
			Mp3Chunk c = new Mp3Chunk();
			if (i < chunks(f))
				c.data = Arrays.copyOfRange(d, f.get(i * CHUNK_FRAMES), i == chunks(f) - 1 ? d.length : f.get(i * CHUNK_FRAMES + CHUNK_FRAMES));
			c.writeTo(out);
			break;
		}
		case "APP": {
			AppInfo app = new AppInfo();
			app.name = "Cờ Caro";
			app.description = "Trò chơi cờ caro với máy, ba mức độ.";
			BufferedImage img = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			g.setColor(Color.ORANGE);
			g.fillRect(0, 0, 24, 24);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			app.iconBytes = png.toByteArray();
			app.writeTo(out);
			break;
		}
		case "UPD":
			out.writeUTF("Bạn đang dùng phiên bản mới nhất.");
			break;
		case "LOG": // device|result|action|track id|operator|payment method
			if (a[1].equals("OK"))
				purchases.add(a[0] + "|" + (a[2].equals("Mua nhac chuong") ? 2 : 1) + "|" + a[3] + "|" + a[5]);
			out.writeUTF("OK");
			break;
		case "TRNA": // device|product class|track id|payment method
			out.writeBoolean(purchases.contains(String.join("|", a)));
			break;
		default:
			throw new IOException("unknown request " + cmd);
		}
	}

	/** A catalogue row as the track the given operator (1..4) sees. */
	static Track track(String[] t, String operator) {
		return new Track(Integer.parseInt(t[1]), t[3], t[4], t[5], t[6].split(" ")[Integer.parseInt(operator) - 1]);
	}

	static TrackListing page(TrackListing l, String cat, String page, String size, String operator) {
		List<String[]> in = new ArrayList<>();
		for (String[] t : tracks)
			if (t[2].equals(cat)) in.add(t);
		int n = Integer.parseInt(size);
		l.pageIndex = Integer.parseInt(page);
		for (int i = l.pageIndex * n; i < in.size() && i < (l.pageIndex + 1) * n; i++)
			l.tracks.addElement(track(in.get(i), operator));
		if (l instanceof FileListing) ((FileListing) l).pageCount = (in.size() + n - 1) / n;
		return l;
	}

	static byte[] mp3(String id) throws IOException {
		return Files.readAllBytes(Paths.get("stubs/media/" + (Integer.parseInt(id) % 3 + 1) + ".mp3"));
	}

	static final int[] KBPS1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
			KBPS2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

	/** The last chunk takes the rest, so none is too short to play. */
	static int chunks(List<Integer> frames) {
		return Math.max(1, (frames.size() + CHUNK_FRAMES / 2) / CHUNK_FRAMES);
	}

	/** Start offsets of the MPEG layer III frames, so each chunk starts on a frame. */
	static List<Integer> frames(byte[] d) {
		List<Integer> f = new ArrayList<>();
		for (int i = 0; i + 4 <= d.length;) {
			if ((d[i] & 0xFF) != 0xFF || (d[i + 1] & 0xE0) != 0xE0) {
				i++;
				continue;
			}
			f.add(i);
			int v = (d[i + 1] >> 3) & 3; // 3: MPEG-1, 2: MPEG-2, 0: MPEG-2.5
			int rate = new int[] {44100, 48000, 32000}[(d[i + 2] >> 2) & 3] >> (v == 3 ? 0 : v == 2 ? 1 : 2);
			int kbps = (v == 3 ? KBPS1 : KBPS2)[(d[i + 2] >> 4) & 15];
			i += (v == 3 ? 144000 : 72000) * kbps / rate + ((d[i + 2] >> 1) & 1);
		}
		return f;
	}

	static void serveFile(HttpExchange x) throws IOException {
		Matcher m = Pattern.compile("/(trial|audio)/(\\d+)\\.mp3").matcher(x.getRequestURI().getPath());
		if (!m.matches()) {
			x.sendResponseHeaders(404, -1);
			x.close();
			return;
		}
		byte[] d = mp3(m.group(2));
		x.getResponseHeaders().set("Content-Type", "audio/mpeg");
		x.sendResponseHeaders(200, d.length);
		x.getResponseBody().write(d);
		x.close();
	}

	/** The body is the method name, an object id and the arguments (Serializer); see RemoteObject. */
	static void servePrize(HttpExchange x) throws IOException {
		DataInputStream in = new DataInputStream(x.getRequestBody());
		String method = (String) Serializer.read(in);
		in.readLong();
		Object[] args = (Object[]) Serializer.read(in);
		String today = LocalDate.now().toString();
		boolean played = today.equals(playedOn.get(args[0]));
		Object result;
		boolean ok = true;
		if (method.equals("getPlayState")) {
			result = played ? 1 : 0;
		} else if (method.equals("thuchienQuaySo") && !played) {
			int[] draw = nextDraw != null ? nextDraw : new int[] {rnd(), rnd(), rnd()};
			nextDraw = null;
			playedOn.put((String) args[0], today);
			PrizeResult r = new PrizeResult();
			r.status = Arrays.equals(draw, (int[]) args[1]) ? 1 : 0;
			r.numbers = draw[0] + " " + draw[1] + " " + draw[2];
			result = r;
		} else {
			ok = false;
			result = played ? "Thiết bị đã quay số hôm nay" : "unknown method " + method;
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeBoolean(ok);
		Serializer.write(result, out);
		x.sendResponseHeaders(200, b.size());
		x.getResponseBody().write(b.toByteArray());
		x.close();
	}

	static int rnd() {
		return (int) (Math.random() * 10);
	}
}
