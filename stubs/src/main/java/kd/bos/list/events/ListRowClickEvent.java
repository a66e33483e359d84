// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.list.events;

import java.util.EventObject;

/** A click on a list row. */
public class ListRowClickEvent extends EventObject {
    private final int row;

    public ListRowClickEvent(Object source, int row) {
        super(source);
        this.row = row;
    }

    public int getRow() {
        return row;
    }
}
