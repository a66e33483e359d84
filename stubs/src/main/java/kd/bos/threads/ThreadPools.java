// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.threads;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.RequestContext;

/** Daemon thread pools whose tasks run with the RequestContext of the thread that submitted them. */
public class ThreadPools {

    public static ExecutorService newExecutorService(String name, int size) {
        return new ContextExecutor(Executors.newFixedThreadPool(size, factory(name)));
    }

    public static ThreadPool newFixedThreadPool(String name, int size) {
        ExecutorService es = newExecutorService(name, size);
        return es::execute;
    }

    public static void executeOnce(String name, Runnable task) {
        Thread t = factory(name).newThread(carry(task));
        t.start();
    }

    static Runnable carry(Runnable task) {
        RequestContext ctx = RequestContext.get();
        return () -> {
            RequestContext.set(ctx);
            try {
                task.run();
            } finally {
                RequestContext.set(null);
            }
        };
    }

    private static ThreadFactory factory(String name) {
        AtomicInteger n = new AtomicInteger();
        return r -> {
            Thread t = new Thread(r, name + "-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        };
    }

    private static final class ContextExecutor extends AbstractExecutorService {
        private final ExecutorService inner;

        ContextExecutor(ExecutorService inner) {
            this.inner = inner;
        }

        public void execute(Runnable command) {
            inner.execute(carry(command));
        }

        public void shutdown() {
            inner.shutdown();
        }

        public List<Runnable> shutdownNow() {
            return inner.shutdownNow();
        }

        public boolean isShutdown() {
            return inner.isShutdown();
        }

        public boolean isTerminated() {
            return inner.isTerminated();
        }

        public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
            return inner.awaitTermination(timeout, unit);
        }
    }
}
