/*
 * Distinguishes the party being screened from the party it is matched against. Each party pairs a
 * stored code with a localized caption.
 */
package kd.fi.psa.faketran.common.enums;

import kd.bos.multilang.MultiLangEnumBridge;

/**
 * @Description 筛查主体 <br/>
 */
public enum ScreenPartyEnum {
	/**
	 * 筛查主体
	 */
	SCREEN("screen", new MultiLangEnumBridge("筛查主体", "ScreenPartyEnum_0", "fi-psa-faketran")),
	/**
	 * 匹配主体
	 */
	MATCH("match", new MultiLangEnumBridge("匹配主体", "ScreenPartyEnum_1", "fi-psa-faketran"));

	private String code;
	private MultiLangEnumBridge bridge;

	ScreenPartyEnum(String code, MultiLangEnumBridge bridge) {
		this.code = code;
		this.bridge = bridge;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return this.bridge.loadKDString();
	}
}
