// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.entity;

/** An entry (rows under the header). */
public class EntryType extends EntityType {

    public EntryType(String name) {
        super(name);
    }
}
