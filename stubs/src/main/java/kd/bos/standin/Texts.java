// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.standin;

import java.util.IllegalFormatException;

/** Internal: fills a message's arguments in (%s / %1$s). */
public final class Texts {

    private Texts() {
    }

    public static String format(String text, Object... args) {
        if (text == null || args == null || args.length == 0 || !text.contains("%")) {
            return text;
        }
        try {
            return String.format(text, args);
        } catch (IllegalFormatException e) {
            return text;
        }
    }
}
