// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.field;

import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.standin.form.Ui;

public class BasedataEdit extends Control {
    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        Ui.listen(this, listener);
    }
}
