// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.entity.property;

public class TextProp extends FieldProp {

    public TextProp(String name, Object defaultValue) {
        super(name, String.class, defaultValue);
    }
}
