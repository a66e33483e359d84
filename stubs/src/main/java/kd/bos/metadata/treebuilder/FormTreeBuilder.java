// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.metadata.treebuilder;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.tree.TreeNode;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.standin.form.FieldTrees;

/** Builds the field trees shown by field pickers; an entity's design tree keeps its header under "_headNode_". */
public class FormTreeBuilder {
    public static TreeNode buildDynamicPropertyTree(MainEntityType type, PropTreeBuildOption option) {
        return FieldTrees.build(type, option);
    }

    public static TreeNode buildEntityFieldsTree(EntityMetadata metadata, EntityFieldTreeBuildOption option) {
        PropTreeBuildOption propOption = new PropTreeBuildOption();
        propOption.setIncludeChildEntity(true);
        propOption.setIncludeEntryEntityAsKeyPrefix(true);
        return FieldTrees.build(EntityMetadataCache.getDataEntityType(metadata.getNumber()), propOption, true);
    }
}
