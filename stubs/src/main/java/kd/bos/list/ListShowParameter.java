// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.FormShowParameter;
import kd.bos.orm.query.QFilter;

/** Opens a list (or a picker list) of an entity's records. */
public class ListShowParameter extends FormShowParameter {
    private String billFormId;
    private ListFilterParameter listFilterParameter = new ListFilterParameter();
    private boolean showApproved = true;
    private String selectedEntity;
    private final List<Object> linkQueryPkIds = new ArrayList<>();

    public ListShowParameter() {
        setFormId("bos_list");
    }

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }

    public void setListFilterParameter(ListFilterParameter listFilterParameter) {
        this.listFilterParameter = listFilterParameter;
    }

    /** Whether a picker lists only audited records (the default) or all of them. */
    public boolean isShowApproved() {
        return showApproved;
    }

    public void setShowApproved(boolean showApproved) {
        this.showApproved = showApproved;
    }

    /** The entry entity whose rows the list shows (one row each); null: one row per record. */
    public void setSelectedEntity(String selectedEntity) {
        this.selectedEntity = selectedEntity;
    }

    public String getSelectedEntity() {
        return selectedEntity;
    }

    public void addLinkQueryPkId(Object pkId) {
        linkQueryPkIds.add(pkId);
    }

    public List<Object> getLinkQueryPkIds() {
        return linkQueryPkIds;
    }

    @Override
    public String toString() {
        List<QFilter> filters = listFilterParameter.getQFilters();
        return super.toString() + " list of " + billFormId + (filters.isEmpty() ? "" : " where " + filters)
                + (linkQueryPkIds.isEmpty() ? "" : " pks " + linkQueryPkIds);
    }
}
