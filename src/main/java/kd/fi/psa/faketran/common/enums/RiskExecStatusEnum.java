/*
 * Defines the outcome states of a risk screening run: success, failure, in progress and not yet
 * screened. Each state pairs a stored string code with a localized caption. Only the forward
 * mapping from state to code or caption is provided here.
 */
package kd.fi.psa.faketran.common.enums;

import kd.bos.multilang.MultiLangEnumBridge;

/**
 * @Description 风险执行状态结果
 */
public enum RiskExecStatusEnum {
    /**
     * 成功
     */
    SUCCESS("success", new MultiLangEnumBridge("成功", "RiskExecStatusEnum_0", "fi-psa-faketran")),
    /**
     * 失败
     */
    FAILURE("failure", new MultiLangEnumBridge("失败", "RiskExecStatusEnum_1", "fi-psa-faketran")),
    /**
     * 筛查中
     */
    PROCESS("process", new MultiLangEnumBridge("筛查中", "RiskExecStatusEnum_2", "fi-psa-faketran")),
    /**
     * 待筛查
     */
    UN_PROCESS("un_process", new MultiLangEnumBridge("待筛查", "RiskExecStatusEnum_3", "fi-psa-faketran"));


    /**
     * The constructor comes before the field declarations, which Java allows; the fields are still
     * assigned before any accessor can run.
     */
    RiskExecStatusEnum(String value, MultiLangEnumBridge bridge) {
        this.value = value;
        this.bridge = bridge;
    }

    private String value;
    private MultiLangEnumBridge bridge;

    public String getValue() {
        return value;
    }

    public String getName() {
        return bridge.loadKDString();
    }
}
