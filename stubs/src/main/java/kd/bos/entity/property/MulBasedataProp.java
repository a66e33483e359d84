// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/** Several references: rows whose base-data field `fbasedataid` holds each referenced record. */
public class MulBasedataProp extends DynamicCollectionProperty implements IFieldHandle {
    public static final String BASEDATA_ID = "fbasedataid";
    private final String baseEntityId;

    public MulBasedataProp(String name, String baseEntityId) {
        super(name, rowType(name, baseEntityId));
        this.baseEntityId = baseEntityId;
    }

    private static DynamicObjectType rowType(String name, String baseEntityId) {
        DynamicObjectType t = new DynamicObjectType(name);
        t.registerProperty(new DynamicProperty("id", Long.class, 0L));
        t.registerProperty(new BasedataProp(BASEDATA_ID, baseEntityId));
        return t;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public boolean isConvertTote() {
        return true;
    }
}
