// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.container;

import java.util.Map;

import kd.bos.form.control.Control;
import kd.bos.standin.form.Ui;

public class Wizard extends Control {
    public void setWizardCurrentStep(Map<String, Object> step) {
        Ui.put(this, "currentstep", step);
    }
}
