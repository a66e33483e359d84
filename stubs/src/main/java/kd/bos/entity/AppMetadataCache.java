// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.entity;

public class AppMetadataCache {

    /** The app of the given number; the stand-in uses the number as its id. */
    public static AppInfo getAppInfo(String appNumber) {
        return new AppInfo(appNumber);
    }
}
