// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.metadata.treebuilder;

public class EntityFieldTreeBuildOption {
    public void setIncludeBDRefProp(boolean includeBDRefProp) {
    }
}
