// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.schedule.form.event;

/** A click on a background task in the task list. */
public class ClickEventArgs {
}
