/*
 * Holds one screening sub-entry result as a mutable bean: error text, detailed error text, control
 * mode, AI-check flag and screen result, each set and read through plain accessors with no
 * validation.
 */
package kd.fi.psa.faketran.business.entity;

public class RiskScreenSubEntry {
    /** 异常信息 */
    private String errorDesc;
    /** 异常详细信息 */
    private String errorDescDetail;

    /** 控制模式 */
    private String controlModel;

    /** 是否AI检测 */
    private boolean aiCheck;

    /** 筛查结果 */
    private String screenResult;

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public String getErrorDescDetail() {
        return errorDescDetail;
    }

    public void setErrorDescDetail(String errorDescDetail) {
        this.errorDescDetail = errorDescDetail;
    }

    public String getControlModel() {
        return controlModel;
    }

    public void setControlModel(String controlModel) {
        this.controlModel = controlModel;
    }

    /**
     * The flag is a primitive boolean, so an entry whose setAiCheck was never called reads as
     * false rather than null.
     */
    public boolean isAiCheck() {
        return aiCheck;
    }

    public void setAiCheck(boolean aiCheck) {
        this.aiCheck = aiCheck;
    }

    public String getScreenResult() {
        return screenResult;
    }

    public void setScreenResult(String screenResult) {
        this.screenResult = screenResult;
    }
}
