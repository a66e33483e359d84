// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.operate;

/** An operation run from a form. */
public class AbstractOperate {
    private final String operateKey;

    public AbstractOperate(String operateKey) {
        this.operateKey = operateKey;
    }

    public String getOperateKey() {
        return operateKey;
    }
}
