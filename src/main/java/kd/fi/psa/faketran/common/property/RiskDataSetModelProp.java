/*
 * Holds the property keys for a risk data set model. The header keys cover identity, status, audit
 * fields and the upstream and downstream bill entities. An entry holds one row per match
 * condition. Most row fields come in up and down pairs, such as field, field name, bill type, risk
 * timing, data condition and match condition, with a description key and often a _TAG companion.
 * The _TAG companion holds the entered value next to the selectable condition.
 */
package kd.fi.psa.faketran.common.property;

/**
 * 风控数据集模型属性定义<br/>
 */
public class RiskDataSetModelProp {

	public static final String ID = "id";
	public static final String NUMBER = "number";
	public static final String NAME = "name";
	public static final String STATUS = "status";
	public static final String CREATOR = "creator";
	public static final String MODIFIER = "modifier";
	public static final String ENABLE = "enable";
	public static final String CREATETIME = "createtime";
	public static final String MODIFYTIME = "modifytime";
	public static final String MASTERID = "masterid";
	public static final String DESCRIPTION = "description";

	/**
	 * The upstream and downstream bill entities set the two sides that every up and down field on
	 * the entry rows refers to.
	 */
	public static final String UPBILLENTITY = "upbillentity";
	public static final String DOWNBILLENTITY = "downbillentity";

	/**
	 * 风险策略模型关联匹配条件分录
	 */
	public static final String ENTRY = "entry";

	public static final String SEQ = "seq";
	public static final String ISMATCHCOND = "ismatchcond";
	/**
	 * Each side stores both a field key and a separate field name, so the pair must be kept in
	 * step when either one changes.
	 */
	public static final String UPFIELD = "upfield";
	public static final String UPFIELDNAME = "upfieldname";
	public static final String DOWNFIELD = "downfield";
	public static final String DOWNFIELDNAME = "downfieldname";
	public static final String FEATUREPARAM = "featureparam"; //特征参数
	/**
	 * Evaluates to "entry.featureparam", which reaches the row-level feature parameter from the
	 * header; FEATUREPARAM is the same field addressed within the row.
	 */
	public static final String ENTRY_FEATUREPARAM = "entry" + ".featureparam"; //分录字段特征参数
	public static final String FEATUREPARAMNAME = "featureparamname";
	public static final String UPBILLTYPE = "upbilltype";
	public static final String UPRISKTIMING = "uprisktiming";
	public static final String UPDATACOND = "updatacond";
	/**
	 * Each *_TAG key is the companion of the key with the same stem, for example updatacond and
	 * updatacond_tag.
	 */
	public static final String UPDATACOND_TAG = "updatacond_tag";
	public static final String DOWNDATACONDDESC = "downdataconddesc";
	public static final String DOWNBILLTYPE = "downbilltype";
	public static final String DOWNRISKTIMING = "downrisktiming";
	public static final String DOWNDATACOND = "downdatacond";
	public static final String DOWNDATACOND_TAG = "downdatacond_tag";
	public static final String UPDATACONDDESC = "updataconddesc";
	public static final String UPMATCONDDESC = "upmatconddesc";
	public static final String DOWNMATCONDDESC = "downmatconddesc";
	public static final String UPMATCOND = "upmatcond";//上游匹配关联下拉框条件
	public static final String UPMATCOND_TAG = "upmatcond_tag";//填写值
	public static final String DOWNMATCOND = "downmatcond";//下游匹配关联下拉框条件
	public static final String DOWNMATCOND_TAG = "downmatcond_tag";//填写值

}
