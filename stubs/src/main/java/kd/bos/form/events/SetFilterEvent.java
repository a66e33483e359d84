// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.events;

import java.util.List;

import kd.bos.orm.query.QFilter;

/** Lets list plug-ins add filters and the order of the list. */
public class SetFilterEvent {
    private final List<QFilter> qFilters;
    private String orderBy;

    public SetFilterEvent(List<QFilter> qFilters, String orderBy) {
        this.qFilters = qFilters;
        this.orderBy = orderBy;
    }

    public List<QFilter> getQFilters() {
        return qFilters;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
}
