// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.standin.form.Operations;

/** Deletes records straight from the store, without operation plug-ins. */
public class DeleteServiceHelper {
    public static int delete(DynamicObjectType type, Object[] pkIds) {
        return Operations.remove(type.getName(), pkIds);
    }
}
