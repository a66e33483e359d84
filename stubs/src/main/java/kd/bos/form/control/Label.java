// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.control;

import kd.bos.standin.form.Ui;

public class Label extends Control {
    public void setText(String text) {
        Ui.put(this, "text", text);
    }
}
