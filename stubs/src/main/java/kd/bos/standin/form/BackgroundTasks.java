// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.standin.form;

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
        Object[] task = find(taskId, "user clicks");
        JobFormInfo job = (JobFormInfo) task[1];
        AbstractTaskClick click = (AbstractTaskClick) Operations.create(job.getClickClassName());
        click.init(job, taskId, mainView((FormView) task[0]), (FormView) task[0]);
        click.click(new ClickEventArgs());
    }

    public static void close(String taskId) {
        Object[] task = find(taskId, "user closes");
        FormView.callBack(((JobFormInfo) task[1]).getCloseCallBack(), (FormView) task[0], null);
    }

    private static FormView mainView(FormView view) {
        return view.getParent() == null ? view : mainView(view.getParent());
    }

    /** The task's {view, job, task info}, printing the user's act on it. */
    private static Object[] find(String taskId, String act) {
        Object[] task = TaskClientProxy.getTask(taskId);
        String name = ((JobFormInfo) task[1]).getJobInfo().getName();
        System.out.println("[background tasks] " + act + " " + name + " (" + ((TaskInfo) task[2]).getStatus() + ")");
        return task;
    }
}
