// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;

/** The values a list control is filtered by for one field. */
public class ControlFilter {
    private final List<Object> value;

    public ControlFilter(List<Object> value) {
        this.value = value == null ? new ArrayList<>() : value;
    }

    public List<Object> getValue() {
        return value;
    }
}
