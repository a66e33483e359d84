// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.control;

import kd.bos.form.control.events.ProgresssListener;
import kd.bos.standin.form.Ui;

public class ProgressBar extends Control {
    public void addProgressListener(ProgresssListener listener) {
        Ui.listen(this, listener);
    }

    public void start() {
        Ui.put(this, "started", true);
    }
}
