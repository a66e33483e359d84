// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.entity.filter;

import java.util.Collections;
import java.util.List;

import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;

/** Turns a condition's filter rows into one QFilter (rows joined in order by their logic). */
public class FilterBuilder {
    private final MainEntityType entityType;
    private final FilterCondition condition;
    private QFilter qFilter;

    public FilterBuilder(MainEntityType entityType, FilterCondition condition, boolean ignoreInvalid) {
        this.entityType = entityType;
        this.condition = condition;
    }

    public void buildFilter(boolean ignoreInvalid) {
        qFilter = null;
        for (FilterCondition.FilterRow row : condition == null ? Collections.<FilterCondition.FilterRow>emptyList()
                : condition.getFilterRow()) {
            String field = row.getFieldName();
            if (entityType.findProperty(field.split("\\.")[0]) == null) {
                if (ignoreInvalid) {
                    continue;
                }
                throw new KDBizException("Entity \"" + entityType.getName() + "\" has no field \"" + field + "\"");
            }
            String cp = row.getCompareType() == null ? "=" : row.getCompareType().trim().toLowerCase();
            List<Object> values = row.getValue();
            Object value = cp.endsWith("in") ? values : values == null || values.isEmpty() ? null : values.get(0);
            QFilter f = new QFilter(field, cp, value);
            if (qFilter == null) {
                qFilter = f;
            } else if ("or".equalsIgnoreCase(row.getLogic())) {
                qFilter.or(f);
            } else {
                qFilter.and(f);
            }
        }
        if (qFilter == null) {
            qFilter = QFilter.of("1=1");
        }
    }

    public QFilter getQFilter() {
        return qFilter;
    }
}
