/*
 * Holds the property keys of a screening rule: its identity, risk policy, control mode, messages
 * and checks. Its model rows link the rule to data set models.
 */
package kd.fi.psa.faketran.common.property;

/**
 * 虚假交易筛查规则属性
 *
 */
public class RiskScreeningItemProp {
	public static final String HEAD_ID = "id";
	public static final String HEAD_ENABLE = "enable";
	public static final String HEAD_NAME = "name";
	public static final String HEAD_NUMBER = "number";
	public static final String HEAD_RISKPOLICY = "riskpolicy";
	public static final String HEAD_CONTROLMODEL = "controlmodel";
	public static final String HEAD_AICHECK = "aicheck";
	public static final String HEAD_ERRORDESC = "errordesc";
	public static final String HEAD_SUCCESSDESC = "successdesc";
	public static final String HEAD_GAIPROCESS = "gaiprocess";
	public static final String MODELENTITY = "modelentity";
	/**
	 * Evaluates to "modelentity.datasetmodel", which reaches the data set model on each model row
	 * from the header.
	 */
	public static final String MODELENTITY_DATASETMODEL =  MODELENTITY +  ".datasetmodel";
	public static final String DATASETMODEL = "datasetmodel";

}
