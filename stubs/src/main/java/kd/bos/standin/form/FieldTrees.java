// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.standin.form;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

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
 * entity; header fields hang under it (or under "_headNode_"), and each entry is a node with its
 * fields (sub-entries only when child entities are asked for). Node ids are the field keys,
 * prefixed by the entry key when asked ("entry.field"); a base-data field gets its "field.id" node
 * when its pk is asked for. A filter type keeps only fields of that property class.
 */
public final class FieldTrees {
    private FieldTrees() {
    }

    public static TreeNode build(MainEntityType type, PropTreeBuildOption option) {
        return build(type, option, false);
    }

    /** With headNode, the header fields hang under a node "_headNode_" (the tree of an entity's design). */
    public static TreeNode build(MainEntityType type, PropTreeBuildOption option, boolean headNode) {
        TreeNode root = new TreeNode(null, type.getName(), type.getDisplayName().toString());
        TreeNode head = headNode ? new TreeNode(root.getId(), "_headNode_", type.getDisplayName().toString()) : root;
        if (headNode) {
            root.addChild(head);
        }
        addLevel(head, root, type, type, option);
        return root;
    }

    /** Adds a level's fields under node and its entries under the entries node. */
    private static void addLevel(TreeNode node, TreeNode entries, EntityType level, MainEntityType main,
            PropTreeBuildOption option) {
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
                TreeNode entry = new TreeNode(entries.getId(), child.getName(), child.getDisplayName().toString());
                addLevel(entry, entry, child, main, option);
                entries.addChild(entry);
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
        EntityType entry = parts.length == 2 ? entities.get(parts[0]) : null;
        if (entry != null && entry.getProperty(parts[1]) != null) {
            return fullCaption(entry.getProperty(parts[1]));
        }
        IDataEntityProperty property = type.findProperty(parts[0]);
        if (property == null) {
            return fieldPath;
        }
        return fullCaption(property) + (parts.length == 2 ? "." + parts[1] : "");
    }

    /** The field ids a field picker (botp_selectfield) offers: the leaves of the tree in its "treenodes". */
    public static List<String> offered(FormView picker) {
        List<String> ids = new ArrayList<>();
        String tree = (String) picker.getFormShowParameter().getCustomParam("treenodes");
        leaves(JSON.parseObject(tree, TreeNode.class), ids);
        return ids;
    }

    private static void leaves(TreeNode node, List<String> ids) {
        if (node.getChildren() == null || node.getChildren().isEmpty()) {
            ids.add(node.getId());
        } else {
            node.getChildren().forEach(c -> leaves(c, ids));
        }
    }

    /** The user picks an offered field and confirms: the picker returns the field's id to its caller. */
    public static void choose(FormView picker, String id) {
        if (!offered(picker).contains(id)) {
            throw new IllegalArgumentException("The picker does not offer " + id + ": " + offered(picker));
        }
        picker.closeWith(id);
    }
}
