// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.lang;

public enum Lang {
    zh_CN;

    public static Lang get() {
        return zh_CN;
    }
}
