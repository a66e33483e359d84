package kd.fi.psa.faketran.formplugin;

/**
 * @desc 风控双台账监控数据模板列表插件
 */

public class RiskDataSetListPlugin extends RiskDataTplListPlugin {

}
