// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.control.events;

public class ProgressEvent {
    private int progress;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
