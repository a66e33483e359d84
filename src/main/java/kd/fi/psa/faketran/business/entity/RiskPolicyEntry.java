/*
 * Holds one risk policy of a bill's error data as a mutable bean: the policy number and name and
 * the screening sub-entries found under that policy.
 */
package kd.fi.psa.faketran.business.entity;

import java.util.List;

public class RiskPolicyEntry {
    /** 风险政策编码 */
    private String policyNumber;

    /** 风险政策名称 */
    private String policyName;

    /** 筛查项结果 */
    private List<RiskScreenSubEntry> riskScreenSubEntries;

    public String getPolicyNumber() {
        return policyNumber;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public List<RiskScreenSubEntry> getRiskScreenSubEntries() {
        return riskScreenSubEntries;
    }

    public void setRiskScreenSubEntries(List<RiskScreenSubEntry> riskScreenSubEntries) {
        this.riskScreenSubEntries = riskScreenSubEntries;
    }
}
