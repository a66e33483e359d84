// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.entity.property;

public class BillTypeProp extends BasedataProp {

    public BillTypeProp(String name, String baseEntityId) {
        super(name, baseEntityId);
    }
}
