/*
 * Holds the property keys of a screening task record: its parameters, status, result, timing and
 * executor, plus the entity, bill type and bill ids it targets.
 */
package kd.fi.psa.faketran.common.property;

/**
 * 虚假交易筛查任务定义<br/>
 */
public class RiskScreenTaskProp {

	public static final String ID = "id";
	public static final String PARAM = "param";
	/**
	 * PARAM_TAG and PARAM both hold "param", so they address the same property.
	 */
	public static final String PARAM_TAG = "param";

	public static final String STATUS = "status";
	public static final String RESULT = "result";

	public static final String STARTTIME = "starttime";
	public static final String ENDTIME = "endtime";
	public static final String EXECUTOR = "executor";

	/**
	 * These three keys are camelCase, unlike the lowercase keys above, and must match exactly.
	 */
	public static final String ENTITYNUMBER = "entityNumber";
	public static final String BILLTYPE = "billType";
	public static final String BILLIDS = "billIds";

}
