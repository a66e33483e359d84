// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.schedule.form;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.form.IFormView;
import kd.bos.schedule.api.TaskInfo;

/** The user's background tasks: a task shown in the task list until it is clicked or closed. */
public class TaskClientProxy {
    private static final Map<String, Object[]> TASKS = new ConcurrentHashMap<>();

    public static boolean isExistTask(String taskId) {
        return taskId != null && TASKS.containsKey(taskId);
    }

    public static void addTask(IFormView view, JobFormInfo jobFormInfo, TaskInfo taskInfo) {
        TASKS.put(taskInfo.getId(), new Object[]{view, jobFormInfo, taskInfo});
    }

    /** The view, job and task of a background task: {IFormView, JobFormInfo, TaskInfo}. */
    public static Object[] getTask(String taskId) {
        return TASKS.get(taskId);
    }
}
