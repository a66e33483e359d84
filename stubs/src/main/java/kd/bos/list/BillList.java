// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.control.Control;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.SetFilterListener;
import kd.bos.list.events.ListRowClickListener;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.form.Ui;

/** The grid of a list form; the runtime keeps its rows, current row and filter on the view. */
public class BillList extends Control {
    public ListSelectedRow getCurrentSelectedRowInfo() {
        return (ListSelectedRow) Ui.get(this, "currentrow");
    }

    public void addHyperClickListener(HyperLinkClickListener listener) {
        Ui.listen(this, listener);
    }

    public void addListRowClickListener(ListRowClickListener listener) {
        Ui.listen(this, listener);
    }

    public void addSetFilterListener(SetFilterListener listener) {
        Ui.listen(this, listener);
    }

    public void setFilter(QFilter filter) {
        Ui.put(this, "filter", filter);
    }

    public void setEntryEntity(String entryEntity) {
        Ui.put(this, "entryentity", entryEntity);
    }

    public void selectRows(int row) {
        Ui.view(this).markCurrentRow(row);
    }

    public void removeSelectRow(Object row) {
        Ui.put(this, "currentrow", null);
    }

    public void refresh() {
        Ui.view(this).refreshList(this);
    }
}
