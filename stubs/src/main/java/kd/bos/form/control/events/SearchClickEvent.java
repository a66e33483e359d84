// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.control.events;

import java.util.List;
import java.util.Map;

import kd.bos.entity.filter.FilterParameter;

/** The filter values chosen when the user searches a filter container. */
public class SearchClickEvent {
    private final Map<String, List<Map<String, List<Object>>>> filterValues;
    private final FilterParameter filterParameter;

    public SearchClickEvent(Map<String, List<Map<String, List<Object>>>> filterValues,
            FilterParameter filterParameter) {
        this.filterValues = filterValues;
        this.filterParameter = filterParameter;
    }

    public Map<String, List<Map<String, List<Object>>>> getFilterValues() {
        return filterValues;
    }

    public FilterParameter getFilterParameter() {
        return filterParameter;
    }
}
