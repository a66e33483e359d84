// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.entity.property;

public class TextProp extends FieldProp {

    public TextProp(String name, String fieldType, Object defaultValue) {
        super(name, fieldType, String.class, defaultValue);
    }
}
