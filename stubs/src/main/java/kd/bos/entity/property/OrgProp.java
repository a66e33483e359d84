// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.entity.property;

public class OrgProp extends BasedataProp {

    public OrgProp(String name, String baseEntityId) {
        super(name, baseEntityId);
    }
}
