// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.threads;

public interface ThreadPool {
    void execute(Runnable task);
}
