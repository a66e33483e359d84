// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.metadata.entity;

/** The design metadata of an entity, read by its number. */
public class EntityMetadata {
    private final String number;

    public EntityMetadata(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
