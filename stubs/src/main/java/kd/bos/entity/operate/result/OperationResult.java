// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

/** What an operation did: the records it passed and the validation errors that kept records out. */
public class OperationResult {
    private final String operateKey;
    private final List<Object> successPkIds = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    public OperationResult(String operateKey) {
        this.operateKey = operateKey;
    }

    public boolean isSuccess() {
        return errors.isEmpty();
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public List<String> getErrors() {
        return errors;
    }

    @Override
    public String toString() {
        return operateKey + (isSuccess() ? " succeeded " + successPkIds : " failed " + errors + (successPkIds.isEmpty() ? "" : ", passed " + successPkIds));
    }
}
