// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.control.events;

import java.util.EventObject;

/** A row click in an entry grid; the source is the grid. */
public class RowClickEvent extends EventObject {
    private final int row;

    public RowClickEvent(Object source, int row) {
        super(source);
        this.row = row;
    }

    public int getRow() {
        return row;
    }
}
