/*
 * Names the three ways a risk run can be started: by hand, automatically, or through an interface
 * call. Each way carries a stored code and a localized caption that is loaded each time getName is
 * called.
 */
package kd.fi.psa.faketran.common.enums;

import kd.bos.multilang.MultiLangEnumBridge;

/**
 * @Description 风险执行类型
 */
public enum RiskExecTypeEnum {
    /**
     * 手工执行
     */
    HANDLE("handle", new MultiLangEnumBridge("手工执行", "RiskExecTypeEnum_0", "fi-psa-faketran")),
    /**
     * 自动执行
     */
    AUTO("auto", new MultiLangEnumBridge("自动执行", "RiskExecTypeEnum_1", "fi-psa-faketran")),
    /**
     * 接口调用
     */
    API("api", new MultiLangEnumBridge("接口调用", "RiskExecTypeEnum_2", "fi-psa-faketran"));

    private String value;
    private MultiLangEnumBridge bridge;

    RiskExecTypeEnum(String value, MultiLangEnumBridge bridge) {
        this.value = value;
        this.bridge = bridge;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return bridge.loadKDString();
    }
}
