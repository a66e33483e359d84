// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.mvc.list;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.standin.form.Ui;

/** Gives a list its rows (the list's query: its entity, columns, filters and order); plug-ins may wrap it. */
public class ListDataProvider {
    public DynamicObjectCollection getData(int start, int limit) {
        return Ui.view(this) == null ? new DynamicObjectCollection() : Ui.view(this).listData(start, limit);
    }
}
