// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.entity.botp;

import kd.bos.entity.filter.FilterCondition;

/** A condition set on the condition form: the filter rows and their expression text. */
public class CRCondition {
    private FilterCondition filterCondition;
    private String exprTran;

    public FilterCondition getFilterCondition() {
        return filterCondition;
    }

    public void setFilterCondition(FilterCondition filterCondition) {
        this.filterCondition = filterCondition;
    }

    public String getExprTran() {
        return exprTran;
    }

    public void setExprTran(String exprTran) {
        this.exprTran = exprTran;
    }
}
