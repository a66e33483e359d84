/*
 * Holds one bill's stored risk error data as a mutable bean: the source bill id and number, the
 * screening result and the policy entries with their screening sub-entries. RiskTransWarnService
 * fills it and FakeTransWarnRpcService serialises it through its getters.
 */
package kd.fi.psa.faketran.business.entity;

import java.util.List;

public class RiskErrorData {
    /** 单据id */
    private Long billId;

    /** 单据编号 */
    private String billNo;

    /** 筛查结果 */
    private String result;

    /** 风险政策分录 */
    private List<RiskPolicyEntry> riskPolicyEntries;

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<RiskPolicyEntry> getRiskPolicyEntries() {
        return riskPolicyEntries;
    }

    public void setRiskPolicyEntries(List<RiskPolicyEntry> riskPolicyEntries) {
        this.riskPolicyEntries = riskPolicyEntries;
    }
}
