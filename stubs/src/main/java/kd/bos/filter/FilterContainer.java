// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.filter;

import kd.bos.form.control.Control;
import kd.bos.form.control.events.FilterContainerInitListener;
import kd.bos.form.control.events.SearchClickListener;
import kd.bos.form.events.SetFilterListener;
import kd.bos.form.field.events.BeforeFilterF7SelectListener;
import kd.bos.list.ControlContext;
import kd.bos.standin.form.Ui;

/** The filter panel of a list. */
public class FilterContainer extends Control {
    public void setBillFormId(String billFormId) {
        Ui.put(this, "billformid", billFormId);
    }

    public void setContext(ControlContext context) {
    }

    public void addFilterContainerInitListener(FilterContainerInitListener listener) {
        Ui.listen(this, listener);
    }

    public void addSearchClickListener(SearchClickListener listener) {
        Ui.listen(this, listener);
    }

    public void addSetFilterListeners(SetFilterListener listener) {
        Ui.listen(this, listener);
    }

    public void addBeforeF7SelectListener(BeforeFilterF7SelectListener listener) {
        Ui.listen(this, listener);
    }
}
