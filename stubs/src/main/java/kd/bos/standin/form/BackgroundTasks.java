// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.standin.form;

import kd.bos.form.ICloseCallBack;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.AbstractTaskClick;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.schedule.form.TaskClientProxy;
import kd.bos.schedule.form.event.ClickEventArgs;

/**
 * The user's background-task list (tasks added through TaskClientProxy): clicking a task runs its
 * job's click class with the job, the page that dispatched it (parent view) and the top page of that
 * page (main view); closing a task calls the job's close callback class back on the parent view.
 */
public final class BackgroundTasks {
    private BackgroundTasks() {
    }

    public static void click(String taskId) {
        Object[] task = TaskClientProxy.getTask(taskId);
        JobFormInfo job = (JobFormInfo) task[1];
        say(job, (TaskInfo) task[2], "user clicks");
        AbstractTaskClick click = (AbstractTaskClick) Operations.create(job.getClickClassName());
        click.init(job, taskId, mainView((FormView) task[0]), (FormView) task[0]);
        click.click(new ClickEventArgs());
    }

    public static void close(String taskId) {
        Object[] task = TaskClientProxy.getTask(taskId);
        JobFormInfo job = (JobFormInfo) task[1];
        say(job, (TaskInfo) task[2], "user closes");
        ICloseCallBack callBack = (ICloseCallBack) Operations.create(job.getCloseCallBack().getClassName());
        callBack.closedCallBack(new ClosedCallBackEvent((FormView) task[0], job.getCloseCallBack().getActionId(), null));
    }

    private static FormView mainView(FormView view) {
        return view.getParent() == null ? view : mainView(view.getParent());
    }

    private static void say(JobFormInfo job, TaskInfo task, String act) {
        System.out.println("[background tasks] " + act + " " + job.getJobInfo().getName() + " (" + task.getStatus() + ")");
    }
}
