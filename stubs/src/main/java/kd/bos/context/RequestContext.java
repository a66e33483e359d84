// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The signed-in user of the current thread. By default user 1 in organisation 1, who may see all
 * organisations. {@link #set} replaces it (thread pools of the stand-in carry it to their threads).
 */
public class RequestContext {
    private static final InheritableThreadLocal<RequestContext> CURRENT = new InheritableThreadLocal<>();
    private static final RequestContext ROOT = new RequestContext(1L, 1L);

    private final long currUserId;
    private final long orgId;
    private final String traceId = UUID.randomUUID().toString().replace("-", "");
    private boolean allOrgPerm = true;
    private List<Long> permOrgIds = new ArrayList<>();

    public RequestContext(long currUserId, long orgId) {
        this.currUserId = currUserId;
        this.orgId = orgId;
    }

    public static RequestContext get() {
        RequestContext ctx = CURRENT.get();
        return ctx == null ? ROOT : ctx;
    }

    /** Sets the current context of this thread (null falls back to the default). */
    public static void set(RequestContext ctx) {
        CURRENT.set(ctx);
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public long getOrgId() {
        return orgId;
    }

    public String getTraceId() {
        return traceId;
    }

    public boolean isAllOrgPerm() {
        return allOrgPerm;
    }

    public List<Long> getPermOrgIds() {
        return permOrgIds;
    }

    /** Limits the user to the given organisations (null = all). */
    public RequestContext setPermOrgIds(List<Long> orgIds) {
        this.allOrgPerm = orgIds == null;
        this.permOrgIds = orgIds == null ? new ArrayList<>() : new ArrayList<>(orgIds);
        return this;
    }
}
