// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form;

import kd.bos.list.ListShowParameter;

public class ShowFormHelper {
    /** A picker list over the given entity's records. */
    public static ListShowParameter createShowListForm(String billFormId, boolean multiSelect) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("bos_listf7");
        parameter.setBillFormId(billFormId);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCustomParam("multiselect", multiSelect);
        return parameter;
    }
}
