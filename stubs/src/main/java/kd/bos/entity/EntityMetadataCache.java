// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.entity;

import java.util.List;
import java.util.Map;

import kd.bos.standin.Metadata;

public class EntityMetadataCache {

    public static MainEntityType getDataEntityType(String number) {
        return Metadata.entityType(number);
    }

    /** The entity's operations: maps with "key", "type" and "name" (captions keyed by language). */
    public static List<Map<String, Object>> getDataEntityOperate(String number) {
        return Metadata.operations(number);
    }

    /** The stand-in's user may run every function, so no form is under function control. */
    public static PermissionControlType getPermissionControlType(String number) {
        return new PermissionControlType(false);
    }
}
