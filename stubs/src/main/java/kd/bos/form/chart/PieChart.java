// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.chart;

import kd.bos.form.control.Control;
import kd.bos.form.control.events.ClickListener;
import kd.bos.standin.form.Ui;

public class PieChart extends Control {
    public PieSeries createPieSeries(String name) {
        return new PieSeries(this, name);
    }

    public void createSeries(String name) {
        createPieSeries(name);
    }

    public void addClickListener(ClickListener listener) {
        Ui.listen(this, listener);
    }

    public void clearData() {
        Ui.clear(this);
    }

    public void setShowTooltip(boolean show) {
        Ui.put(this, "tooltip", show);
    }

    public void refresh() {
        Ui.put(this, "refreshed", true);
    }
}
