// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.logging;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Logs to the console, debug lines left out; "{}" placeholders take the arguments, a trailing
 * Throwable is printed.
 */
public class LogFactory {

    public static Log getLog(Class<?> type) {
        return new ConsoleLog(type.getSimpleName());
    }

    private static final class ConsoleLog implements Log {
        private final String name;

        ConsoleLog(String name) {
            this.name = name;
        }

        private void print(String level, String msg, Object... args) {
            Throwable t = null;
            int n = args == null ? 0 : args.length;
            if (n > 0 && args[n - 1] instanceof Throwable) {
                t = (Throwable) args[n - 1];
            }
            StringBuilder sb = new StringBuilder();
            int from = 0;
            int i = 0;
            String text = String.valueOf(msg);
            for (int at = text.indexOf("{}"); at >= 0 && i < n; at = text.indexOf("{}", from)) {
                sb.append(text, from, at).append(args[i++]);
                from = at + 2;
            }
            sb.append(text.substring(from));
            PrintStream out = "ERROR".equals(level) || "WARN".equals(level) ? System.err : System.out;
            out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + level + " ["
                    + Thread.currentThread().getName() + "] " + name + " - " + sb);
            if (t != null) {
                t.printStackTrace(out);
            }
        }

        /**
         * Fixed at false in this stub, and debug below drops its message, so debug lines never
         * print here; a real logger reports whether debug is on from its configuration.
         */
        public boolean isDebugEnabled() {
            return false;
        }

        public void debug(String msg, Object... args) {
        }

        public void info(String msg) {
            print("INFO", msg);
        }

        public void info(String msg, Object... args) {
            print("INFO", msg, args);
        }

        public void warn(String msg) {
            print("WARN", msg);
        }

        public void warn(String msg, Object... args) {
            print("WARN", msg, args);
        }

        public void warn(String msg, Throwable t) {
            print("WARN", msg, t);
        }

        public void error(String msg) {
            print("ERROR", msg);
        }

        public void error(String msg, Object... args) {
            print("ERROR", msg, args);
        }

        public void error(String msg, Throwable t) {
            print("ERROR", msg, t);
        }
    }
}
