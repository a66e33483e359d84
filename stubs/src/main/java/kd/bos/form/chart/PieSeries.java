// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.chart;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.standin.form.Ui;

/** A pie series; its data is kept on the chart's view. */
public class PieSeries {
    private final PieChart chart;
    private final String name;
    private final Map<String, Object> props = new LinkedHashMap<>();

    public PieSeries(PieChart chart, String name) {
        this.chart = chart;
        this.name = name;
    }

    public void setType(ChartType type) {
        props.put("type", type);
    }

    public void setRadius(String inner, String outer) {
        props.put("radius", inner + "," + outer);
    }

    public void setLabel(Label label) {
        props.put("label", label);
    }

    public void setPropValue(String key, Object value) {
        props.put(key, value);
    }

    public void setData(ItemValue[] data) {
        Ui.put(chart, "series " + name, Arrays.asList(data));
    }
}
