// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.servicehelper.schedule;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.TypesContainer;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.threads.ThreadPools;

/**
 * Runs a dispatched job's task on a background thread with the dispatcher's RequestContext; its end
 * time is set before its end state.
 */
public class ScheduleServiceHelper {
    private static final Log log = LogFactory.getLog(ScheduleServiceHelper.class);
    private static final Map<String, TaskInfo> TASKS = new ConcurrentHashMap<>();

    public static String dispatch(JobInfo jobInfo) {
        String id = UUID.randomUUID().toString().replace("-", "");
        TaskInfo info = new TaskInfo(id);
        info.setDispachTime(System.currentTimeMillis());
        TASKS.put(id, info);
        ThreadPools.executeOnce("schedule-" + jobInfo.getName(), () -> {
            info.setStatus("RUNNING");
            String end = "FAILED";
            try {
                AbstractTask task = TypesContainer.createInstance(jobInfo.getTaskClassname());
                task.setTaskInfo(info);
                task.execute(RequestContext.get(), jobInfo.getParams());
                end = "COMPLETED";
            } catch (RuntimeException e) {
                log.error("Task " + jobInfo.getTaskClassname() + " failed", e);
                info.setErrorMsg(e.getMessage());
            } finally {
                info.setEndTime(System.currentTimeMillis());
                info.setStatus(end);
            }
        });
        return id;
    }

    public static TaskInfo queryTask(String taskId) {
        return TASKS.get(taskId);
    }
}
