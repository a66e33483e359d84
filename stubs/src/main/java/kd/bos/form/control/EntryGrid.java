// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.control;

import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.standin.form.Ui;

public class EntryGrid extends Control {
    public void addRowClickListener(RowClickEventListener listener) {
        Ui.listen(this, listener);
    }

    public int[] getSelectRows() {
        int[] rows = (int[]) Ui.get(this, "selectrows");
        return rows == null ? new int[0] : rows;
    }
}
