/*
 * Holds the property keys of a screening log: the run's type, status, user and time span, task and
 * model, and per-item detail rows.
 */
package kd.fi.psa.faketran.common.property;

/**
 * 虚假交易筛查日志属性常量<br/>
 *
 */
public class RiskScreenLogProp {

	public static final String ID = "id";
	public static final String EXECTYPE = "exectype";
	public static final String EXECSTATUS = "execstatus";
	public static final String EXECUSER = "execuser";
	public static final String STARTTIME = "starttime";
	public static final String ENDTIME = "endtime";
	public static final String TASKID = "taskid";
	public static final String MODEL = "model";
	/**
	 * Each entryentity row holds one screening item with its detail, and DETAIL_TAG is the
	 * detail's companion key.
	 */
	public static final String ENTRYENTITY = "entryentity";
	public static final String SCREENITEM = "screenitem";
	public static final String DETAIL = "detail";
	public static final String DETAIL_TAG = "detail_tag";

}
