// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.entity;

public class PermissionControlType {
    private final boolean controlFunction;

    public PermissionControlType(boolean controlFunction) {
        this.controlFunction = controlFunction;
    }

    public boolean isControlFunction() {
        return controlFunction;
    }
}
