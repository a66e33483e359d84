// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.entity.datamodel;

public abstract class AbstractFormDataModel implements IDataModel {
    /** Begins filling the model without firing property changes. */
    public abstract void beginInit();

    public abstract void endInit();

    public abstract int[] batchCreateNewEntryRow(String entryKey, TableValueSetter setter);
}
