// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.exception;

import kd.bos.dataentity.resource.ResManager;

public class KDBizException extends KDException {
    private static final long serialVersionUID = 1L;

    private final transient ErrorCode errorCode;

    public KDBizException(String message) {
        super(message);
        this.errorCode = null;
    }

    public KDBizException(ErrorCode errorCode, Object... args) {
        super(ResManager.format(errorCode.getMessage(), args));
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
