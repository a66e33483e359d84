// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.DataStore;

/** Writes records straight to the store, without operation plug-ins. */
public class SaveServiceHelper {
    public static Object[] save(DynamicObject[] dataEntities) {
        return DataStore.save(dataEntities);
    }

    public static void update(DynamicObject[] dataEntities) {
        DataStore.save(dataEntities);
    }
}
