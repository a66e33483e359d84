// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.events;

/** A hyperlink click in a bill list; when not cancelled the host opens the record. */
public class HyperLinkClickArgs {
    private final HyperLinkClickEvent event;
    private boolean cancel;

    public HyperLinkClickArgs(HyperLinkClickEvent event) {
        this.event = event;
    }

    public String getFieldName() {
        return event.getFieldName();
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
