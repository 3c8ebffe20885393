import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Boots MicroEmulator in-process without a window, as org.microemu.app.Headless does, with the
 * XBox MIDlet on the system class loader (so tests share its classes) and the JAD's properties.
 */
public final class Phone {

	/**
	 * Set only by boot and never cleared, so a non-null value means the emulator is already up and
	 * later boots return at once.
	 */
	private static Common emulator;

	/**
	 * Synchronized so that two callers cannot both see null and start two emulators.
	 */
	public static synchronized void boot() {
		if (emulator != null) {
			return;
		}
		EmulatorContext context = new EmulatorContext() {
			private final DisplayComponent component = new NoUiDisplayComponent();
			private final InputMethod input = new J2SEInputMethod();
			private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
			private final FontManager fonts = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() {
				return component;
			}

			public InputMethod getDeviceInputMethod() {
				return input;
			}

			public DeviceDisplay getDeviceDisplay() {
				return deviceDisplay;
			}

			public FontManager getDeviceFontManager() {
				return fonts;
			}

			public InputStream getResourceAsStream(String name) {
				// Resolved against the current MIDlet's class, so this fails while no MIDlet is
				// current.
				return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
			}

			public boolean platformRequest(String url) {
				return false;
			}
		};
		emulator = new Common(context);
		// --usesystemclassloader puts the XBox MIDlet on the test class path, so tests share its
		// classes and can cast to it, as context() does. --rms memory keeps record stores in
		// memory instead of on disk.
		emulator.initParams(new ArrayList(Arrays.asList(new String[] {"--usesystemclassloader", "--rms", "memory",
				"--impl", "org.microemu.cldc.file.FileSystem", "XBox", "--propertiesjad", "src/main/jad/xbox.jad"})),
				new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
				J2SEDevice.class);
		emulator.initMIDlet(true);
		// Returns only once the first screen is current. If that takes longer than 10 s, await
		// throws and the boot fails.
		await(NetworkSelectScreen.class);
	}

	public static MidletContext context() {
		// This cast holds only because XBox comes from the system class loader. Under a separate
		// loader it would be a different class.
		return ((XBox) MIDletBridge.getCurrentMIDlet()).context;
	}

	static DisplayAccess access() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	public static Display display() {
		return access().getDisplay();
	}

	public static Displayable current() {
		return access().getCurrent();
	}

	public static void show(Displayable screen) throws InterruptedException {
		display().setCurrent(screen);
		// Polls at most 500 × 20 ms = 10 s, and returns without an error if the screen never
		// becomes current.
		for (int i = 0; i < 500 && current() != screen; i++) {
			Thread.sleep(20);
		}
	}

	/** Presses and releases a key on the current screen, and waits until the screen took it. */
	public static void key(int keyCode) throws InterruptedException {
		access().keyPressed(keyCode);
		access().keyReleased(keyCode);
		settle();
	}

	/** Waits until the events queued so far (keys, screen changes) have run. */
	public static void settle() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// callSerially runs after the events already queued, so the countdown marks them done.
		display().callSerially(done::countDown);
		// A timeout is not reported: after 10 s the test simply goes on.
		done.await(10, TimeUnit.SECONDS);
	}

	/** Runs the current screen's command with this label (the newest of that label), as the soft-key menu does. */
	public static void command(String label) throws Exception {
		Displayable screen = current();
		// getCommands is not public, so it is reached by reflection.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		Vector list = (Vector) commands.invoke(screen);
		// Searching from the end picks the last-added command when two commands share a label.
		for (int i = list.size() - 1; i >= 0; i--) {
			Command c = (Command) list.elementAt(i);
			if (c.getLabel().equals(label)) {
				access().commandAction(c, screen);
				return;
			}
		}
		throw new AssertionError("no command '" + label + "' on " + screen);
	}

	/** Waits up to 10 s until the current screen is a T, and returns it. */
	public static <T> T await(Class<T> type) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			Displayable d = current();
			if (type.isInstance(d)) {
				return type.cast(d);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early and fails the same way a timeout does.
				break;
			}
		}
		throw new AssertionError("waited for a " + type.getName() + ", the screen is " + current());
	}
}
