/**
 * Prints one log line to the console: level, class, line, message and, when given, a detail.
 */
public class Logger {

    public static void log(String level, String className, int line, String message) {
        log(level, className, line, message, null);
    }

    public static void log(String level, String className, int line, String message, Object detail) {
        // An example line is "[INFO] Foo:12 started"; a non-null detail follows after one more
        // space.
        System.out.println("[" + level + "] " + className + ":" + line + " " + message
                + (detail == null ? "" : " " + detail));
    }
}
