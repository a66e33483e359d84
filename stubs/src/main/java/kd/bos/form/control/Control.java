// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.control;

import kd.bos.standin.form.Ui;

/** A control of a shown form; the runtime binds it to its view and key, and what it shows is kept there. */
public class Control {
    public String getKey() {
        return Ui.key(this);
    }
}
