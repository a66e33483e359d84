// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.list.events;

import java.util.EventObject;

/** A click on a list row. */
public class ListRowClickEvent extends EventObject {
    public ListRowClickEvent(Object source) {
        super(source);
    }
}
