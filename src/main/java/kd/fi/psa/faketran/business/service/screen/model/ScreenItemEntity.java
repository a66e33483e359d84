/*
 * Plain holder for one screening item: its id and code, the opinion texts for failure and success,
 * the ids of a risk policy and a GAI process, and a smart-check flag. It has no logic of its own,
 * and RiskScreenEntity keeps a list of these items.
 */
package kd.fi.psa.faketran.business.service.screen.model;

/**
 * 筛选项实体
 *
 */
public class ScreenItemEntity {

    /** 筛选项Id */
    private Long screenItemId;

    /** 筛选项编码 */
    private String screenItemCode;

    /** 筛选失败意见 */
    private String errorDesc;

    /** 筛选成功意见 */
    private String successDesc;

    /** 风控策略ID */
    private Long riskPolicyId;

    /** GAI流程ID */
    private Long gaiProcessId;

    /** 是否智能校验 */
    private Boolean aiCheck;

    /**
     * aiCheck is a Boolean object that stays null until set, so using it directly in a condition
     * unboxes it and needs a null check first.
     */
    public Boolean getAiCheck() {
        return aiCheck;
    }

    public void setAiCheck(Boolean aiCheck) {
        this.aiCheck = aiCheck;
    }

    public Long getScreenItemId() {
        return screenItemId;
    }

    public void setScreenItemId(Long screenItemId) {
        this.screenItemId = screenItemId;
    }

    public String getScreenItemCode() {
        return screenItemCode;
    }

    public void setScreenItemCode(String screenItemCode) {
        this.screenItemCode = screenItemCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public String getSuccessDesc() {
        return successDesc;
    }

    public void setSuccessDesc(String successDesc) {
        this.successDesc = successDesc;
    }

    public Long getRiskPolicyId() {
        return riskPolicyId;
    }

    public void setRiskPolicyId(Long riskPolicyId) {
        this.riskPolicyId = riskPolicyId;
    }

    public Long getGaiProcessId() {
        return gaiProcessId;
    }

    public void setGaiProcessId(Long gaiProcessId) {
        this.gaiProcessId = gaiProcessId;
    }
}
