// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.entity.datamodel.events;

/** Lets a plug-in give the data a new form starts with. */
public class BizDataEventArgs {
    private Object dataEntity;

    public Object getDataEntity() {
        return dataEntity;
    }

    public void setDataEntity(Object dataEntity) {
        this.dataEntity = dataEntity;
    }
}
