// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.control;

import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.standin.form.Ui;

public class EntryGrid extends Control {
    public void addRowClickListener(RowClickEventListener listener) {
        Ui.listen(this, listener);
    }

    /** No job selects grid rows here: none are selected. */
    public int[] getSelectRows() {
        return new int[0];
    }
}
