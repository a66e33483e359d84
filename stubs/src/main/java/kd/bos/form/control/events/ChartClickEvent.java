// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.control.events;

import java.util.EventObject;

/** A click on a chart item; the source is the chart. */
public class ChartClickEvent extends EventObject {
    private final String name;

    public ChartClickEvent(Object source, String name) {
        super(source);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
