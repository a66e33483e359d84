// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.MulBasedataProp;

/** The type of an entity's records, built from its metadata. */
public class MainEntityType extends EntityType {

    public MainEntityType(String name) {
        super(name);
    }

    /** A property of the header, or else a field of any entry level, by name. */
    public IDataEntityProperty findProperty(String name) {
        DynamicProperty p = getProperty(name);
        if (p != null) {
            return p;
        }
        for (EntityType t : getAllEntities().values()) {
            if (t != this && t.getProperty(name) != null && !"id".equals(name) && !"seq".equals(name)) {
                return t.getProperty(name);
            }
        }
        return null;
    }

    /** This type and its entry and sub-entry types, by name. */
    public Map<String, EntityType> getAllEntities() {
        Map<String, EntityType> all = new LinkedHashMap<>();
        collect(this, all);
        return all;
    }

    private static void collect(EntityType t, Map<String, EntityType> all) {
        all.put(t.getName(), t);
        for (DynamicProperty p : t.getProperties()) {
            if (p instanceof DynamicCollectionProperty && !(p instanceof MulBasedataProp)
                    && ((DynamicCollectionProperty) p).getItemType() instanceof EntityType) {
                collect((EntityType) ((DynamicCollectionProperty) p).getItemType(), all);
            }
        }
    }

    /** The fields of every level, by name. */
    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
        for (EntityType t : getAllEntities().values()) {
            for (Map.Entry<String, IDataEntityProperty> e : t.getFields().entrySet()) {
                fields.putIfAbsent(e.getKey(), e.getValue());
            }
        }
        return fields;
    }
}
