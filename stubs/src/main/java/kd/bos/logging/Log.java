// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.logging;

public interface Log {
    boolean isDebugEnabled();

    void debug(String msg, Object... args);

    void info(String msg);

    void info(String msg, Object... args);

    void warn(String msg);

    void warn(String msg, Object... args);

    void warn(String msg, Throwable t);

    void error(String msg);

    void error(String msg, Object... args);

    void error(String msg, Throwable t);
}
