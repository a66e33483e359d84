// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.standin.form;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.tree.TreeNode;
import kd.bos.metadata.treebuilder.PropTreeBuildOption;

/** Field trees and captions for the field pickers (filled in with the runtime). */
public final class FieldTrees {
    private FieldTrees() {
    }

    public static TreeNode build(MainEntityType type, PropTreeBuildOption option) {
        return new TreeNode(null, type.getName(), type.getName());
    }

    public static String fullCaption(IDataEntityProperty property) {
        return property.getDisplayName().toString();
    }

    public static String fullCaption(MainEntityType type, String fieldPath) {
        IDataEntityProperty property = type.findProperty(fieldPath);
        return property == null ? fieldPath : fullCaption(property);
    }
}
