// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form;

/** How a form is shown (implied type). */
public class OpenStyle {
    private ShowType showType = ShowType.MainNewTabPage;
    private String targetKey;

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public void setTargetKey(String targetKey) {
        this.targetKey = targetKey;
    }

    @Override
    public String toString() {
        return showType + (targetKey == null ? "" : " in " + targetKey);
    }
}
