// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.entity.property;

public interface IFieldHandle {
    /** Whether the field can take part in a field mapping (conversion). */
    boolean isConvertTote();
}
