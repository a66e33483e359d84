/*
 * Maps the enabled and disabled states to the stored codes "1" and "0", with a localized caption
 * loaded for each. The static getName turns a stored code back into its caption.
 */
package kd.fi.psa.faketran.common.enums;

import kd.bos.multilang.MultiLangEnumBridge;

/**
 * @Description 启用禁用的枚举值
 */
public enum BaseEnableEnum {
    /**
     * 启用
     */
    ENABLE(new MultiLangEnumBridge("启用", "BaseEnableEnum_0", "fi-psa-faketran"), "1"),

    /**
     *  禁用
     */
    DISABLE(new MultiLangEnumBridge("禁用", "BaseEnableEnum_1", "fi-psa-faketran"), "0");

    private MultiLangEnumBridge bridge;

    private String value;

    private BaseEnableEnum(MultiLangEnumBridge bridge, String value) {
        this.bridge = bridge;
        this.value = value;
    }

    public String getName() {
        return bridge.loadKDString();
    }

    public String getValue() {
        return value;
    }

    /**
     * Scans the constants in declaration order and returns the caption of the first one whose code
     * matches, so getName("0") gives the disabled caption. It returns null for an unknown code or
     * for null, because the constant's code is the receiver of equals.
     */
    public static String getName(String value) {
        String name = null;
        for (BaseEnableEnum status : BaseEnableEnum.values()) {
            if (status.getValue().equals(value)) {
                name = status.getName();
                break;
            }
        }
        return name;
    }

}
