// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.dataentity.resource;

import kd.bos.standin.Texts;

/** Returns the default text; with arguments it is formatted (%s / %1$s). */
public class ResManager {
    public static String loadKDString(String text, String resourceId, String project) {
        return text;
    }

    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return Texts.format(text, args);
    }
}
