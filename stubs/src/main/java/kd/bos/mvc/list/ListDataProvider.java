// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.mvc.list;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/** Gives a list its rows; plug-ins may wrap it to add values. */
public class ListDataProvider {
    private final String entityNumber;
    private final String selectFields;
    private final List<QFilter> filters;
    private final String orderBy;

    public ListDataProvider() {
        this(null, null, null, null);
    }

    public ListDataProvider(String entityNumber, String selectFields, List<QFilter> filters, String orderBy) {
        this.entityNumber = entityNumber;
        this.selectFields = selectFields;
        this.filters = filters;
        this.orderBy = orderBy;
    }

    public DynamicObjectCollection getData(int start, int limit) {
        if (entityNumber == null) {
            return new DynamicObjectCollection();
        }
        DynamicObjectCollection rows = QueryServiceHelper.query(entityNumber, selectFields, filters.toArray(new QFilter[0]), orderBy);
        DynamicObjectCollection page = new DynamicObjectCollection();
        for (int i = start; i < rows.size() && (limit < 0 || i < start + limit); i++) {
            page.add(rows.get(i));
        }
        return page;
    }
}
