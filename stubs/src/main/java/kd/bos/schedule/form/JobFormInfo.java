// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.schedule.form;

import java.util.Map;

import kd.bos.form.CloseCallBack;
import kd.bos.schedule.api.JobInfo;

/** A job dispatched from a form, with what to do when its task is clicked or closed. */
public class JobFormInfo {
    private final JobInfo jobInfo;
    private String clickClassName;
    private CloseCallBack closeCallBack;

    public JobFormInfo(JobInfo jobInfo) {
        this.jobInfo = jobInfo;
    }

    public JobInfo getJobInfo() {
        return jobInfo;
    }

    public Map<String, Object> getParams() {
        return jobInfo.getParams();
    }

    public String getClickClassName() {
        return clickClassName;
    }

    public void setClickClassName(String clickClassName) {
        this.clickClassName = clickClassName;
    }

    public CloseCallBack getCloseCallBack() {
        return closeCallBack;
    }

    public void setCloseCallBack(CloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }

    public void setParentPageId(String parentPageId) {
    }

    public void setRootPageId(String rootPageId) {
    }
}
