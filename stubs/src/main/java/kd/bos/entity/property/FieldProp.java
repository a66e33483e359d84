// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/** A field of an entity (metadata "fields"). */
public class FieldProp extends DynamicProperty implements IFieldHandle {
    private final String fieldType;

    public FieldProp(String name, String fieldType, Class<?> propertyType, Object defaultValue) {
        super(name, propertyType, defaultValue);
        this.fieldType = fieldType;
    }

    /** The metadata field type (text, combo, basedata, ...). */
    public String getFieldType() {
        return fieldType;
    }

    public boolean isConvertTote() {
        return true;
    }
}
