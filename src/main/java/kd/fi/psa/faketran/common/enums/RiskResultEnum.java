/*
 * Classifies a transaction as suspected fake, normal, undetermined or confirmed fake. Each result
 * is stored as a string code and shown through a localized caption. getEnum and the is* helpers
 * work from the stored code, never from the constant name.
 */
package kd.fi.psa.faketran.common.enums;

import java.util.Arrays;

import kd.bos.multilang.MultiLangEnumBridge;

/**
 * @Description 风险识别结果标识
 */
public enum RiskResultEnum {
	/**
	 * 疑似虚假交易标识
	 */
	SUSPECT_TRADE("suspect_trade", new MultiLangEnumBridge("疑似虚假交易", "RiskResultEnum_0", "fi-psa-faketran")),
	/**
	 * 正常交易标识
	 */
	NORMAL_TRADE("normal_trade", new MultiLangEnumBridge("正常交易", "RiskResultEnum_1", "fi-psa-faketran")),
	/**
	 * 无法判定标识
	 */
	UNDETERMINED("undetem_trade", new MultiLangEnumBridge("无法判定", "RiskResultEnum_2", "fi-psa-faketran")),
	/**
	 * 虚假交易标识
	 */
	SHAM_TRADE("sham_trade", new MultiLangEnumBridge("虚假交易", "RiskResultEnum_4", "fi-psa-faketran"));

	private String value;
	private MultiLangEnumBridge name;

	RiskResultEnum(String value, MultiLangEnumBridge name) {
		this.value = value;
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public String getName() {
		return name.loadKDString();
	}

	/**
	 * Returns the first constant whose stored code equals the argument, or null if none matches or
	 * the argument is null. Only the stored code matches: getEnum("undetem_trade") yields
	 * UNDETERMINED, while "undetermined" yields null.
	 */
	public static RiskResultEnum getEnum(String value) {
		return Arrays.stream(values()).filter(e -> e.getValue().equals(value)).findFirst().orElse(null);
	}

	/**
	 * The constant's code is the receiver of equals, so a null argument returns false instead of
	 * throwing.
	 */
	public static boolean isSuspect_trade(String value) {
		return SUSPECT_TRADE.value.equals(value);
	}

	public static boolean isNormal_trade(String value) {
		return NORMAL_TRADE.value.equals(value);
	}

	public static boolean isSham_trade(String value) {
		return SHAM_TRADE.value.equals(value);
	}
}
