// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.chart;

public enum ChartType {
    pie
}
