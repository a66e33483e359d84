// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.metadata.treebuilder;

import java.util.List;

/** What a field tree shows: only fields of the given type, entries, the base-data pk, and so on. */
public class PropTreeBuildOption {
    private final Class<?> filterType;
    private boolean includeBDPropPK;
    private boolean includeChildEntity;
    private boolean includeEntryEntityAsKeyPrefix;

    public PropTreeBuildOption() {
        this(null, null);
    }

    public PropTreeBuildOption(List<Class<?>> ignoreTypes, Class<?> filterType) {
        this.filterType = filterType;
    }

    public Class<?> getFilterType() {
        return filterType;
    }

    public void setCurrentEntity(String currentEntity) {
    }

    public boolean isIncludeBDPropPK() {
        return includeBDPropPK;
    }

    public void setIncludeBDPropPK(boolean includeBDPropPK) {
        this.includeBDPropPK = includeBDPropPK;
    }

    public boolean isIncludeChildEntity() {
        return includeChildEntity;
    }

    public void setIncludeChildEntity(boolean includeChildEntity) {
        this.includeChildEntity = includeChildEntity;
    }

    public boolean isIncludeEntryEntityAsKeyPrefix() {
        return includeEntryEntityAsKeyPrefix;
    }

    public void setIncludeEntryEntityAsKeyPrefix(boolean includeEntryEntityAsKeyPrefix) {
        this.includeEntryEntityAsKeyPrefix = includeEntryEntityAsKeyPrefix;
    }

    public void setOnlyPhysicsField(boolean onlyPhysicsField) {
    }
}
