// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.events;

import kd.bos.form.control.events.SearchClickEvent;

public class FilterContainerSearchClickArgs {
    public FilterContainerSearchClickArgs(SearchClickEvent event) {
    }
}
