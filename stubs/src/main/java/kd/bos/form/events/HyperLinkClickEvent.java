// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.events;

import java.util.EventObject;

/** A hyperlink click in an entry grid or list. */
public class HyperLinkClickEvent extends EventObject {
    private final String fieldName;

    public HyperLinkClickEvent(Object source, String fieldName) {
        super(source);
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }
}
