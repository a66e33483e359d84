// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.List;

/** Rows of field values for {@link AbstractFormDataModel#batchCreateNewEntryRow(String, TableValueSetter)}. */
public class TableValueSetter {
    private final List<String> fields = new ArrayList<>();
    private final List<Object[]> rows = new ArrayList<>();

    public void addField(String field) {
        fields.add(field);
    }

    public void addRow(Object... values) {
        rows.add(values);
    }

    public List<String> getFields() {
        return fields;
    }

    public List<Object[]> getRows() {
        return rows;
    }
}
