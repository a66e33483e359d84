// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.schedule.executor;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDException;
import kd.bos.schedule.api.TaskInfo;

/** A job's task; the scheduler sets the TaskInfo that feedbackCustomdata writes to. */
public abstract class AbstractTask {
    private TaskInfo taskInfo;

    public AbstractTask() {
    }

    public abstract void execute(RequestContext requestContext, Map<String, Object> params) throws KDException;

    public void setTaskInfo(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    public void feedbackCustomdata(Map<String, Object> data) {
        if (taskInfo != null) {
            taskInfo.setData(SerializationUtils.toJsonString(data));
        }
    }
}
