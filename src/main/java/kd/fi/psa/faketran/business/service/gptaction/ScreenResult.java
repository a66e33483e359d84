/*
 * Mutable bean for the outcome of one group code under one screening item, serialised to JSON by
 * the screening action. The action overwrites screenItemNumber on every record and, for codes a
 * service left uncovered, fills status, failureMsg and transProcess itself, using copy to build
 * the second record of each up and down pair.
 */
package kd.fi.psa.faketran.business.service.gptaction;

public class ScreenResult {

    private String screenItemNumber;

    private String groupCode;

    private String resultDetail;

    private String result;

    private String status;

    private String failureMsg;

    /**
     * The action sets this to up or down on the failure records it creates.
     */
    private String transProcess;

    private String resultSummary;

    public String getScreenItemNumber() {
        return screenItemNumber;
    }

    public void setScreenItemNumber(String screenItemNumber) {
        this.screenItemNumber = screenItemNumber;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getResultDetail() {
        return resultDetail;
    }

    public void setResultDetail(String resultDetail) {
        this.resultDetail = resultDetail;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFailureMsg() {
        return failureMsg;
    }

    public void setFailureMsg(String failureMsg) {
        this.failureMsg = failureMsg;
    }

    public String getTransProcess() {
        return transProcess;
    }

    public void setTransProcess(String transProcess) {
        this.transProcess = transProcess;
    }

    public String getResultSummary() {
        return resultSummary;
    }

    public void setResultSummary(String resultSummary) {
        this.resultSummary = resultSummary;
    }

    /**
     * Copies all eight fields one by one; since they are Strings, setting a field on the copy
     * never changes the original, which the action needs when it switches the copy's transProcess
     * to down.
     */
    public ScreenResult copy() {
        ScreenResult screenResultCopy = new ScreenResult();
        screenResultCopy.setTransProcess(this.getTransProcess());
        screenResultCopy.setFailureMsg(this.getFailureMsg());
        screenResultCopy.setScreenItemNumber(this.getScreenItemNumber());
        screenResultCopy.setResultDetail(this.getResultDetail());
        screenResultCopy.setResult(this.getResult());
        screenResultCopy.setStatus(this.getStatus());
        screenResultCopy.setGroupCode(this.getGroupCode());
        screenResultCopy.setResultSummary(this.getResultSummary());
        return screenResultCopy;
    }
}
