// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.chart;

import java.util.Arrays;

import kd.bos.standin.form.Ui;

/** A pie series; its data is kept on the chart's view. */
public class PieSeries {
    private final PieChart chart;
    private final String name;

    public PieSeries(PieChart chart, String name) {
        this.chart = chart;
        this.name = name;
    }

    public void setType(ChartType type) {
    }

    public void setRadius(String inner, String outer) {
    }

    public void setLabel(Label label) {
    }

    public void setPropValue(String key, Object value) {
    }

    public void setData(ItemValue[] data) {
        Ui.put(chart, "series " + name, Arrays.asList(data));
    }
}
