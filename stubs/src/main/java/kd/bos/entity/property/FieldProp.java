// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/** A field of an entity (metadata "fields"). */
public class FieldProp extends DynamicProperty implements IFieldHandle {
    public FieldProp(String name, Class<?> propertyType, Object defaultValue) {
        super(name, propertyType, defaultValue);
    }

    public boolean isConvertTote() {
        return true;
    }
}
