// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.entity.filter;

import java.util.LinkedHashMap;
import java.util.Map;

/** A list's control filters by field name (e.g. "model.id"). */
public class ControlFilters {
    private final Map<String, ControlFilter> filters = new LinkedHashMap<>();

    public Map<String, ControlFilter> getFilters() {
        return filters;
    }
}
