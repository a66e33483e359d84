// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.standin;

import java.util.IllegalFormatException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Internal: fills a message's arguments in ({0}-style or %s / %1$s). */
public final class Texts {
    private static final Pattern INDEXED = Pattern.compile("\\{(\\d+)}");

    private Texts() {
    }

    public static String format(String text, Object... args) {
        if (text == null || args == null || args.length == 0) {
            return text;
        }
        if (INDEXED.matcher(text).find()) {
            Matcher m = INDEXED.matcher(text);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                int i = Integer.parseInt(m.group(1));
                m.appendReplacement(sb, Matcher.quoteReplacement(i < args.length ? String.valueOf(args[i]) : m.group()));
            }
            m.appendTail(sb);
            return sb.toString();
        }
        try {
            return text.contains("%") ? String.format(text, args) : text;
        } catch (IllegalFormatException e) {
            return text;
        }
    }
}
