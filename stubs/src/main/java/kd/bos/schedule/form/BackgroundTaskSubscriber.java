// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.schedule.form;

import kd.bos.context.RequestContext;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;

/** Watches a dispatched job in the background. */
public class BackgroundTaskSubscriber implements Runnable {
    private final RequestContext context;
    private final JobFormInfo jobFormInfo;
    private final String taskId;

    public BackgroundTaskSubscriber(RequestContext context, JobFormInfo jobFormInfo, String taskId) {
        this.context = context;
        this.jobFormInfo = jobFormInfo;
        this.taskId = taskId;
    }

    /** Waits for the task to end and tells the user, as the task list would. */
    @Override
    public void run() {
        TaskInfo task = ScheduleServiceHelper.queryTask(taskId);
        while (task != null && !task.isTaskEnd()) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                return;
            }
        }
        if (task != null) {
            System.out.println("[background tasks] " + jobFormInfo.getJobInfo().getName() + " ends: " + task.getStatus()
                    + (task.getData() == null ? "" : ", fed back " + task.getData())
                    + " (user " + context.getCurrUserId() + ")");
        }
    }
}
