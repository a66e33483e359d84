/*
 * Holds the property keys for a risk data set record, which RiskDataSetProp inherits unchanged.
 * The header links a source bill, task, group, model and flow position. billentry rows list each
 * source bill id with its screening party. screenentry rows hold each screening item with its
 * status and result. Dotted keys reach into referenced data or rows.
 */
package kd.fi.psa.faketran.common.property;

/**
 * 风控数据集属性定义类<br/>
 */
public class RiskDataSetTplProp {

	public static final String ID = "id";
	public static final String BILLENTITY = "billentity";
	/**
	 * 原单单据ID <br/>
	 */
	public static final String BILLENTITY_ID = BILLENTITY + ".id";
	/**
	 * 原单单据编号<br/>
	 */
	public static final String SOURCEBILL = "sourcebill";
	/**
	 * 任务编号<br/>
	 */
	public static final String TASKID = "taskid";
	/**
	 * 组别代码<br/>
	 */
	public static final String GROUPCODE = "groupcode";
	/**
	 * 数据集类型<br/>
	 */
	public static final String MODEL = "model";
	/**
	 * 流程环节<br/>
	 */
	public static final String TRANSPROCESS = "transprocess";
	/**
	 * 原单单据类型<br/>
	 */
	public static final String BILLTYPE = "billtype";
	/**
	 * 模型 <br/>
	 */
	public static final String MODEL_ID = MODEL + ".id";
	/**
	 * Header-level status and result, separate from the per-item SCREENSTATUS and SCREENRESULT on
	 * screenentry rows.
	 */
	public static final String STATUS = "status";
	public static final String RESULT = "result";
	/**
	 * 创建时间<br/>
	 */
	public static final String CREATETIME = "createtime";

	// ########## 头部节点 ##########
	public static final String HEADNODE = "_headNode_";
	/**
	 * HEADNODE and BILLLISTAP are the keys of view elements, not stored fields.
	 */
	public static final String BILLLISTAP = "billlistap";

	public static final String BILLENTRY = "billentry";
	/**
	 * 原单ID<br/>
	 */
	public static final String SOURCEBILLID = "sourcebillid";
	/**
	 * 筛查主体<br/>
	 */
	public static final String SCREENPARTY = "screenparty";
	/**
	 * Evaluates to "billentry.sourcebillid"; the next line likewise gives "billentry.screenparty".
	 */
	public static final String BILLENTRY_SOURCEBILLID = BILLENTRY + "." + SOURCEBILLID;
	public static final String BILLENTRY_SCREENPARTY = BILLENTRY + "." + SCREENPARTY;

	/**
	 * Each screenentry row carries one screening item together with its own status and result.
	 */
	public static final String SCREENENTRY = "screenentry";
	/**
	 * 规则项目<br/>
	 */
	public static final String SCREENITEM = "screenitem";
	/**
	 * 筛查状态<br/>
	 */
	public static final String SCREENSTATUS = "screenstatus";
	/**
	 * 筛查结果<br/>
	 */
	public static final String SCREENRESULT = "screenresult";
}
