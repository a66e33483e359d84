// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.servicehelper.permission;

import kd.bos.context.RequestContext;
import kd.bos.permission.api.HasPermOrgResult;

public class PermissionServiceHelper {

    /** The current user may see all organisations, or the ones the request context lists. */
    public static HasPermOrgResult getAllPermOrgs(long userId, String viewType, String appId, String entityId,
            String permItem) {
        RequestContext ctx = RequestContext.get();
        return new HasPermOrgResult(ctx.isAllOrgPerm(), ctx.getPermOrgIds());
    }
}
