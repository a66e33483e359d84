// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.events;

@FunctionalInterface
public interface SetFilterListener {
    void setFilter(SetFilterEvent e);
}
