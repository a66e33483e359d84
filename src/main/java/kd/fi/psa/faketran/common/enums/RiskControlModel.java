/*
 * Lists the three risk control modes, each paired with the string code that getCode returns for
 * storage or comparison.
 */
package kd.fi.psa.faketran.common.enums;

/**
 * @Description 风险控制模式
 */
public enum RiskControlModel {
    /**
     * 报错管控
     */
    ERROR_CONTROL("errorcontrol"),
    /**
     * 告警管控
     */
    WARN_CONTROL("warn"),
    /**
     * 无需管控
     */
    NO_CONTROL("nocontrol");

    private String code;

    RiskControlModel(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
