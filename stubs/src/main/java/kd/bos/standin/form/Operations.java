// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.standin.form;

import kd.bos.dataentity.entity.DynamicObject;

/** Runs operations on records: op plug-ins, validators and the operation's own work on the store. */
public final class Operations {
    private Operations() {
    }

    public static Object[] store(DynamicObject[] dataEntities) {
        return new Object[0];
    }

    public static int remove(String entityNumber, Object[] pkIds) {
        return 0;
    }
}
