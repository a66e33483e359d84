/*
 * Holds the names of the risk policies a source bill has stored errors under, as a mutable bean
 * with the bill id and number.
 */
package kd.fi.psa.faketran.business.entity;

import java.util.List;

public class RiskErrorDataPolicy {
    /** 单据id */
    private Long billId;

    /** 单据编号 */
    private String billNo;

    /** 风险政策名称 */
    private List<String> policyNameList;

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

    public List<String> getPolicyNameList() {
        return policyNameList;
    }

    public void setPolicyNameList(List<String> policyNameList) {
        this.policyNameList = policyNameList;
    }
}
