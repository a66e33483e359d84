// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.field;

import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.standin.form.Ui;

public class ComboEdit extends Control {
    public void setComboItems(List<ComboItem> items) {
        Ui.put(this, "items", items);
    }
}
