// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.filter;

import java.util.ArrayList;
import java.util.Collections;

/** A common filter column; a default value of null leaves it empty. */
public class CommonFilterColumn extends FilterColumn {
    public CommonFilterColumn(String fieldName) {
        super(fieldName);
    }

    public String getFieldName() {
        return getFilterFieldName();
    }

    public void setDefaultValue(String value) {
        setDefaultValues(value == null ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(value)));
    }
}
