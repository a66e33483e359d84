package kd.fi.psa.faketran.common.property;

/**
 * 风控数据集属性定义类
 *
 */
public class RiskDataSetProp extends RiskDataSetTplProp {

}
