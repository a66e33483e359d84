// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.exception;

import kd.bos.standin.Texts;

public class KDBizException extends KDException {
    private static final long serialVersionUID = 1L;

    public KDBizException(String message) {
        super(message);
    }

    public KDBizException(ErrorCode errorCode, Object... args) {
        super(Texts.format(errorCode.getMessage(), args));
    }
}
