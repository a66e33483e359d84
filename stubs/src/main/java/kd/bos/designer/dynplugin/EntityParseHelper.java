// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.designer.dynplugin;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.standin.form.FieldTrees;

/** Captions and checks of entity fields for the designer's pickers. */
public class EntityParseHelper {
    /** The caption of a field, prefixed by its entry's caption for entry fields. */
    public static String buildPropFullCaption(IDataEntityProperty property) {
        return FieldTrees.fullCaption(property);
    }

    public static String buildPropFullCaption(MainEntityType type, String fieldPath) {
        return FieldTrees.fullCaption(type, fieldPath);
    }

    public static boolean isSupportConvField(MainEntityType type, IDataEntityProperty property) {
        return property != null;
    }
}
