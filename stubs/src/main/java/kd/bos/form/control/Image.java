// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.control;

import kd.bos.standin.form.Ui;

public class Image extends Control {
    public void setUrl(String url) {
        Ui.put(this, "url", url);
    }
}
