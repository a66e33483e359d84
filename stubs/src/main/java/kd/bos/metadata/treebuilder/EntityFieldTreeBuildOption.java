// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.metadata.treebuilder;

public class EntityFieldTreeBuildOption {
    private boolean includeBDRefProp;

    public boolean isIncludeBDRefProp() {
        return includeBDRefProp;
    }

    public void setIncludeBDRefProp(boolean includeBDRefProp) {
        this.includeBDRefProp = includeBDRefProp;
    }
}
