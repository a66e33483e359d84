// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.FieldProp;

/** An entity level (the header, an entry or a sub-entry). */
public class EntityType extends DynamicObjectType {

    public EntityType(String name) {
        super(name);
    }

    /** The fields of this level (not its entries, not the implicit id/seq). */
    public Map<String, IDataEntityProperty> getFields() {
        Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
        for (DynamicProperty p : getProperties()) {
            if (p instanceof FieldProp) {
                fields.put(p.getName(), p);
            }
        }
        return fields;
    }
}
