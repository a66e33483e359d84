// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.chart;

public class ItemValue {
    private final String name;
    private final Number value;

    public ItemValue(String name, Number value, String color) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
