// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;

/** A reference to a record of another entity; the value is that record, `name_id` its pk. */
public class BasedataProp extends FieldProp {
    private final String baseEntityId;

    public BasedataProp(String name, String baseEntityId) {
        super(name, DynamicObject.class, null);
        this.baseEntityId = baseEntityId;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }
}
