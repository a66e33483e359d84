// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.events;

import java.util.EventObject;

/** Fired before a form operation runs; the source is the {@link kd.bos.form.operate.FormOperate}. */
public class BeforeDoOperationEventArgs extends EventObject {
    public BeforeDoOperationEventArgs(Object source) {
        super(source);
    }
}
