// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.entity;

/** A sub-entry (rows under an entry row). */
public class SubEntryType extends EntryType {

    public SubEntryType(String name) {
        super(name);
    }
}
