/*
 * Carries the outcome of one screening item as plain mutable properties with no validation or
 * defaults: the item and risk policy it belongs to, its group code and transaction process, its
 * status, its error texts, its AI-check flag and its result.
 */
package kd.fi.psa.faketran.business.entity;

public class ScreenItemResult {
    /**
     * 筛查项id
     */
    private Long screenItemId;

    /**
     * 所属政策id
     */
    private Long riskPolicyId;

    /**
     * 组编码
     */
    private String groupCode;

    /**
     * 交易流程
     */
    private String transProcess;

    /**
     * 筛查状态
     */
    private String screenStatus;

    /**
     * 异常信息
     */
    private String errorDesc;

    /**
     * 异常详细信息
     */
    private String errorDescDetail;

    /**
     * 是否大模型检测
     */
    private Boolean aiCheck;

    /**
     * 结果
     */
    private String result;

    /**
     * The ids are Long wrappers, so an unset item or policy id reads as null, and unboxing it into
     * a long would throw.
     */
    public Long getScreenItemId() {
        return screenItemId;
    }

    public void setScreenItemId(Long screenItemId) {
        this.screenItemId = screenItemId;
    }

    public Long getRiskPolicyId() {
        return riskPolicyId;
    }

    public void setRiskPolicyId(Long riskPolicyId) {
        this.riskPolicyId = riskPolicyId;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getTransProcess() {
        return transProcess;
    }

    public void setTransProcess(String transProcess) {
        this.transProcess = transProcess;
    }

    public String getScreenStatus() {
        return screenStatus;
    }

    public void setScreenStatus(String screenStatus) {
        this.screenStatus = screenStatus;
    }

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

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Unlike the primitive flag on RiskScreenSubEntry, this Boolean can be null, so callers that
     * unbox it or test it directly must handle the unset case.
     */
    public Boolean getAiCheck() {
        return aiCheck;
    }

    public void setAiCheck(Boolean aiCheck) {
        this.aiCheck = aiCheck;
    }
}
