// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.control.events;

@FunctionalInterface
public interface FilterContainerInitListener {
    void filterContainerInit(FilterContainerInitEvent event);
}
