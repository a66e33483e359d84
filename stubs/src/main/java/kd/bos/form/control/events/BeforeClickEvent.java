// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.control.events;

import java.util.EventObject;

/** Fired before a click; the source is the control. */
public class BeforeClickEvent extends EventObject {
    private boolean cancel;

    public BeforeClickEvent(Object source) {
        super(source);
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
