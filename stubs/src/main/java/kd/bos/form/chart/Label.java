// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.chart;

/** The label of a chart series. */
public class Label {
    private boolean show;
    private String formatter;

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setFormatter(String formatter) {
        this.formatter = formatter;
    }
}
