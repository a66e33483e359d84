/*
 * Holds the property keys for error data records. It covers header fields such as bill, time,
 * account, counterparty, amounts, banks and result, and the operation keys used on these records.
 * Some keys are dotted paths made by joining simpler keys. For example, the risk policy on an
 * entry row is "entry.riskpolicy", and a value on a subentry row is "entry.subentry.errordesc".
 */
package kd.fi.psa.faketran.common.property;

/**
 * 异常数据属性定义<br/>
 */
public class ErrordataProp {
	/**
	 * 异常类型<br/>
	 */
	public static final String HEAD_DATATYPE = "datatype";
	/**
	 * Evaluates to "datatype.number", which reaches the number field of whatever the datatype
	 * property refers to.
	 */
	public static final String HEAD_DATATYPE_NUMBER = HEAD_DATATYPE + ".number";
	public static final String HEAD_MODEL = "model";
	public static final String ID = "id";
	/**
	 * The status key is "billstatus", not "status", so it must be used as it stands.
	 */
	public static final String HEAD_STATUS = "billstatus";
	public static final String HEAD_BILL_ID = "billid";
	public static final String HEAD_NUMBER = "billno";
	public static final String HEAD_BIZTIME = "biztime";
	public static final String HEAD_ACCOUNT = "account";
	public static final String HEAD_COUNTERPARTY = "counterparty";
	public static final String HEAD_OPPUNIT = "oppunit";
	public static final String HEAD_DEBITAMOUNT = "debitamount";
	public static final String HEAD_CREDITAMOUNT = "creditamount";
	public static final String HEAD_DESCRIPTION = "description";
	public static final String HEAD_PAYBANK = "paybank";
	public static final String HEAD_OPPBANK = "oppbank";
	public static final String HEAD_REASONPROCESS = "reasonprocess";
	public static final String HEAD_RISKSCREENING = "riskscreening";
	public static final String HEAD_GROUPCODE = "groupcode";
	public static final String HEAD_RESULT = "result";
	public static final String ENTRY = "entry";
	public static final String RISKPOLICY = "riskpolicy";
	/**
	 * Evaluates to "entry.riskpolicy"; the next line adds ".name" to reach the policy's name
	 * through the same path.
	 */
	public static final String ENTRY_RISKPOLICY = ENTRY + "." + RISKPOLICY;
	public static final String ENTRY_RISKPOLICY_NAME = ENTRY_RISKPOLICY + ".name";
	public static final String SUBENTRY = "subentry";
	public static final String ERRORDESC = "errordesc";
	public static final String ERRORDESCDETAIL = "errordescdetail";
	public static final String SCREENITEM = "screenitem";
	/**
	 * Each of these three paths runs from entry through subentry to a single field, for example
	 * "entry.subentry.screenitem", so changing ENTRY or SUBENTRY changes all of them.
	 */
	public static final String SUBENTRY_ERRORDESC = ENTRY + "." + SUBENTRY + "." + ERRORDESC;
	public static final String SUBENTRY_ERRORDESCDETAIL = ENTRY + "." + SUBENTRY + "." + ERRORDESCDETAIL;
	public static final String SUBENTRY_SCREENITEM = ENTRY + "." + SUBENTRY + "." + SCREENITEM;

	/**
	 * 操作
	 */
	public static final String OP_SAVE = "save";
	/**
	 * These operation keys repeat strings that also appear in OpreatTypeProp, for example "submit"
	 * and "audit".
	 */
	public static final String OP_SUBMIT = "submit";
	public static final String OP_UNSUBMIT = "unsubmit";
	public static final String OP_AUDIT = "audit";
	public static final String OP_UNAUDIT = "unaudit";
	public static final String OP_DELETE = "delete";

}
