// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.metadata.dao;

import kd.bos.metadata.entity.EntityMetadata;

/** Reads the design-time metadata of an entity; here its id is its number. */
public class MetadataDao {
    public static String getIdByNumber(String number, MetaCategory category) {
        return number;
    }

    public static Object readRuntimeMeta(String id, MetaCategory category) {
        return new EntityMetadata(id);
    }
}
