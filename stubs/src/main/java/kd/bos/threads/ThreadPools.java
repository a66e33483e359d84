// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.RequestContext;

/** Daemon thread pools whose tasks run with the RequestContext of the thread that submitted them. */
public class ThreadPools {

    public static ExecutorService newExecutorService(String name, int size) {
        return new ThreadPoolExecutor(size, size, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), factory(name)) {
            @Override
            public void execute(Runnable command) {
                super.execute(carry(command));
            }
        };
    }

    public static ThreadPool newFixedThreadPool(String name, int size) {
        ExecutorService es = newExecutorService(name, size);
        return es::execute;
    }

    public static void executeOnce(String name, Runnable task) {
        Thread t = factory(name).newThread(carry(task));
        t.start();
    }

    private static Runnable carry(Runnable task) {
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
}
