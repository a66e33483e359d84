// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.entity.property;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.ValueMapItem;

public class ComboProp extends FieldProp {
    private final List<ValueMapItem> comboItems;

    public ComboProp(String name, Object defaultValue, List<ValueMapItem> comboItems) {
        super(name, String.class, defaultValue);
        this.comboItems = comboItems == null ? new ArrayList<>() : comboItems;
    }

    public List<ValueMapItem> getComboItems() {
        return comboItems;
    }
}
