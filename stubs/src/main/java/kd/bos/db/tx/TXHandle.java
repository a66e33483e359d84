// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.db.tx;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/** A transaction handle. The in-memory store writes at once; a rollback mark is only logged. */
public class TXHandle implements AutoCloseable {
    private static final Log log = LogFactory.getLog(TXHandle.class);
    private final String name;

    TXHandle(String name) {
        this.name = name;
    }

    public void markRollback() {
        log.warn("Transaction \"{}\" marked for rollback (the in-memory store keeps what was written).", name);
    }

    @Override
    public void close() {
    }
}
