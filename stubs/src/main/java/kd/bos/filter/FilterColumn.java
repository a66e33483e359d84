// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A column of a list's filter panel. */
public class FilterColumn {
    private final String fieldName;
    private List<Object> defaultValues = new ArrayList<>();

    public FilterColumn(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFilterFieldName() {
        return fieldName;
    }

    public List<Object> getDefaultValues() {
        return defaultValues;
    }

    public void setDefaultValues(List<Object> defaultValues) {
        this.defaultValues = defaultValues;
    }

    public List<FilterColumn> getFilterColumns() {
        return Collections.emptyList();
    }
}
