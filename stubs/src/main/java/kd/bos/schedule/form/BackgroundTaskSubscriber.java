// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.schedule.form;

import kd.bos.context.RequestContext;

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

    @Override
    public void run() {
    }
}
