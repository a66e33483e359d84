/*
 * Opens a modal real-time progress form when a scheduled task entry is clicked. click looks up the
 * task, then showExecuteProgress chooses the parent view, or the main view if there is none, and
 * hands over to showRealProgressTask, which builds the form parameters from the job's params. When
 * the parent view is a different page from the main view, the main view's form actions are sent to
 * that parent page afterwards.
 */
package kd.fi.psa.faketran.formplugin.progress;

import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.AbstractTaskClick;
import kd.bos.schedule.form.event.ClickEventArgs;

public class RiskRealProgressClick extends AbstractTaskClick {
    @Override
    public void click(ClickEventArgs e) {
        super.click(e);
        TaskInfo taskInfo = queryTask();
        // With no task there is nothing to show, so the click ends before any form is opened or
        // actions are sent.
        if (taskInfo == null) {
            return;
        }
        showExecuteProgress(taskInfo);
        IFormView view = this.getParentView();
        // The page ids are compared so that actions are only forwarded when the form was shown on
        // a page other than the main view.
        if (view != null && !StringUtils.equals(getMainView().getPageId(), view.getPageId())) {
            this.getMainView().sendFormAction(view);
        }
    }

    public void showExecuteProgress(TaskInfo taskInfo) {
        IFormView view = this.getParentView();
        if (view == null) {
            view = this.getMainView();
        }
        // Any non-null cached value under alreadyShowTask stops the form from opening; this class
        // only reads the key and never writes it.
        String alreadyShowTask = view.getPageCache().get("alreadyShowTask");
        if (alreadyShowTask == null) {
            Map<String, Object> params = this.getJobFormInfo().getJobInfo().getParams();
            FormShowParameter sp = new FormShowParameter();
            showRealProgressTask(view, sp, params, "click", taskInfo.getId());
        }
    }


    /**
     * Only orgInfo, startdate, enddate, datatype and startTime are copied from the job params, and
     * keys that are missing go in as null. showWay is always "click" when called from this class.
     */
    private void showRealProgressTask(IFormView view, FormShowParameter sp, Map<String, Object> params, String showWay, String taskId) {
        sp.setFormId("psa_real_progresstask");
        sp.getOpenStyle().setShowType(ShowType.Modal);
        sp.setHasRight(true);
        sp.getCustomParams().put("taskId", taskId);
        sp.getCustomParams().put("showWay", showWay);
        sp.getCustomParams().put("orgInfo", params.get("orgInfo"));
        sp.getCustomParams().put("startdate", params.get("startdate"));
        sp.getCustomParams().put("enddate", params.get("enddate"));
        sp.getCustomParams().put("datatype", params.get("datatype"));
        sp.getCustomParams().put("startTime", params.get("startTime"));
        view.showForm(sp);
    }
}
