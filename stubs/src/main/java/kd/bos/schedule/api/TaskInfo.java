// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.schedule.api;

/** A dispatched task: its state (SCHEDULED, RUNNING, COMPLETED, FAILED), times, fed-back data. */
public class TaskInfo {
    private final String id;
    private volatile String status = "SCHEDULED";
    private volatile long dispachTime;
    private volatile long endTime;
    private volatile String data;
    private volatile String errorMsg;

    public TaskInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isTaskEnd() {
        return "COMPLETED".equals(status) || "FAILED".equals(status);
    }

    public long getDispachTime() {
        return dispachTime;
    }

    public void setDispachTime(long dispachTime) {
        this.dispachTime = dispachTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /** The data last fed back by the task (JSON). */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
