/*
 * Marks whether a bill sits upstream or downstream in a transaction flow. Each position pairs a
 * stored code with a localized caption.
 */
package kd.fi.psa.faketran.common.enums;

import kd.bos.multilang.MultiLangEnumBridge;

/**
 * @Description 流程环节<br/>
 *  
 */
public enum TransProcessEnum {
  /**
   * 上游
   */
  UP("up", new MultiLangEnumBridge("上游", "TransProcessEnum_0", "fi-psa-faketran")),

  /**
   * 下游
   */
  DOWN("down", new MultiLangEnumBridge("下游", "TransProcessEnum_1", "fi-psa-faketran"));

  private String code;
  private MultiLangEnumBridge bridge;

  TransProcessEnum(String code, MultiLangEnumBridge bridge) {
    this.code = code;
    this.bridge = bridge;
  }

  public String getCode() {
    return code;
  }

  public String getName() {
    return bridge.loadKDString();
  }
}
