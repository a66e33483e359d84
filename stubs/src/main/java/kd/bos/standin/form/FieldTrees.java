// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.standin.form;

import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.metadata.treebuilder.PropTreeBuildOption;

/**
 * The field trees of the field pickers and the full captions of fields. A tree's root is the
 * entity; header fields hang under it, and each entry is a node with its fields (sub-entries only
 * when child entities are asked for). Node ids are the field keys, prefixed by the entry key when
 * asked ("entry.field"); a base-data field gets its "field.id" node when its pk is asked for. A
 * filter type keeps only fields of that property class.
 */
public final class FieldTrees {
    private FieldTrees() {
    }

    public static TreeNode build(MainEntityType type, PropTreeBuildOption option) {
        TreeNode root = new TreeNode(null, type.getName(), type.getDisplayName().toString());
        addLevel(root, type, type, option);
        return root;
    }

    private static void addLevel(TreeNode node, EntityType level, MainEntityType main, PropTreeBuildOption option) {
        String prefix = level == main || !option.isIncludeEntryEntityAsKeyPrefix() ? "" : level.getName() + ".";
        for (IDataEntityProperty p : level.getFields().values()) {
            if (option.getFilterType() != null && !option.getFilterType().isInstance(p)) {
                continue;
            }
            TreeNode field = new TreeNode(node.getId(), prefix + p.getName(), p.getDisplayName().toString());
            if (option.isIncludeBDPropPK() && p instanceof BasedataProp) {
                field.addChild(new TreeNode(field.getId(), field.getId() + ".id", p.getDisplayName() + ".id"));
            }
            node.addChild(field);
        }
        for (EntityType child : main.getAllEntities().values()) {
            if (child.getParent() == level && (!(child instanceof SubEntryType) || option.isIncludeChildEntity())) {
                TreeNode entry = new TreeNode(node.getId(), child.getName(), child.getDisplayName().toString());
                addLevel(entry, child, main, option);
                node.addChild(entry);
            }
        }
    }

    /** The field's caption, after its entry's caption for an entry field ("Entry.Field"). */
    public static String fullCaption(IDataEntityProperty property) {
        IDataEntityType parent = property.getParent();
        String caption = property.getDisplayName().toString();
        return parent instanceof MainEntityType || !(parent instanceof DynamicObjectType) ? caption
                : ((DynamicObjectType) parent).getDisplayName() + "." + caption;
    }

    /** The full caption of a field path: "field", "entry.field" or "basedatafield.prop". */
    public static String fullCaption(MainEntityType type, String fieldPath) {
        String[] parts = fieldPath.split("\\.", 2);
        Map<String, EntityType> entities = type.getAllEntities();
        if (parts.length == 2 && entities.containsKey(parts[0]) && entities.get(parts[0]).getProperty(parts[1]) != null) {
            return fullCaption(entities.get(parts[0]).getProperty(parts[1]));
        }
        IDataEntityProperty property = type.findProperty(parts[0]);
        if (property == null) {
            return fieldPath;
        }
        return fullCaption(property) + (parts.length == 2 ? "." + parts[1] : "");
    }
}
