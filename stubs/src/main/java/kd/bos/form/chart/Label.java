// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.chart;

/** The label of a chart series. */
public class Label {
    public void setShow(boolean show) {
    }

    public void setFormatter(String formatter) {
    }
}
