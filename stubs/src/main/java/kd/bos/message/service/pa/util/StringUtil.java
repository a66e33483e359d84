// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.message.service.pa.util;

public class StringUtil {

    public static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
