// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form;

/** A tip shown at a field. */
public class FieldTip {
    public enum FieldTipsLevel {
        Error
    }

    private String fieldKey;
    private FieldTipsLevel level;
    private String tip;

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public void setLevel(FieldTipsLevel level) {
        this.level = level;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    @Override
    public String toString() {
        return fieldKey + " " + level + ": " + tip;
    }
}
