// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.schedule.api;

import java.util.HashMap;
import java.util.Map;

import kd.bos.lang.Lang;

public class JobInfo {
    private String name;
    private String taskClassname;
    private Map<String, Object> params = new HashMap<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Ignored here, like the job type and run-by setters; the platform's JobInfo keeps these
     * values.
     */
    public void setAppId(String appId) {
    }

    public void setJobType(JobType jobType) {
    }

    public String getTaskClassname() {
        return taskClassname;
    }

    public void setTaskClassname(String taskClassname) {
        this.taskClassname = taskClassname;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public void setRunByLang(Lang runByLang) {
    }

    public void setRunByOrgId(long runByOrgId) {
    }

    public void setRunByUserId(long runByUserId) {
    }
}
