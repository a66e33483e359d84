// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter grid of a condition: rows of (field, compare type, value), each joined to the rows
 * before it by "and" (default) or "or". Compare types are the QFilter operators (=, !=, >=, <=,
 * in, not in, like, is null, is not null). JSON: {"filterRow":[{"fieldName":"billstatus",
 * "compareType":"=","value":["C"],"logic":"and"}]}; a one-element value list is a single value.
 */
public class FilterCondition {
    private List<FilterRow> filterRow = new ArrayList<>();

    public List<FilterRow> getFilterRow() {
        return filterRow;
    }

    public void setFilterRow(List<FilterRow> filterRow) {
        this.filterRow = filterRow;
    }

    public static class FilterRow {
        private String fieldName;
        private String compareType;
        private List<Object> value = new ArrayList<>();
        private String logic = "and";

        public FilterRow() {
        }

        public FilterRow(String fieldName, String compareType, List<Object> value) {
            this.fieldName = fieldName;
            this.compareType = compareType;
            this.value = value;
        }

        public String getFieldName() {
            return fieldName;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        public String getCompareType() {
            return compareType;
        }

        public void setCompareType(String compareType) {
            this.compareType = compareType;
        }

        public List<Object> getValue() {
            return value;
        }

        public void setValue(List<Object> value) {
            this.value = value;
        }

        public String getLogic() {
            return logic;
        }

        public void setLogic(String logic) {
            this.logic = logic;
        }
    }
}
