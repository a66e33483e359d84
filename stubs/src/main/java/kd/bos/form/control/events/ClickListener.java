// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.control.events;

import java.util.EventObject;

/** Receives clicks of controls (implied type). */
public interface ClickListener {
    void beforeClick(BeforeClickEvent evt);

    void click(EventObject evt);
}
