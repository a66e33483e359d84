package kd.fi.psa.faketran.common.property;

/**
 * 风控公司属性定义类
 *
 */
public class RiskCompanyProp {

	/***********************报送日常开始公司*************/
	/**
	 * 关系主体-报送日常开始公司
	 */
	public static final String HEAD_START = "start";
	/**
	 * 关系主体-报送日常结束公司
	 */
	public static final String HEAD_END = "end";
	/**
	 * 关系主体-是否有关联关系
	 */
	public static final String HEAD_ISRELATION = "isrelation";
	/**
	 * 关系匹配时间-关系时间
	 */
	public static final String HEAD_CREATETIME = "createtime";

	/*****************关系匹配时间****************/
	/**
	 * 关系链接
	 */
	public static final String ENTRY_RELATIONLINK = "relationlink";
	/**
	 * 关系路径
	 */
	public static final String ENTRY_RELATIONPATH = "relationpath";
	/**
	 * 关系质量
	 */
	public static final String ENTRY_ISQUALITY = "isquality";
	/**
	 * 关系链接、关系路径分隔符
	 */
	public static final String ENTRY_RELATION_SEPARATOR = "、";
	/**
	 * 关系明细实体
	 */
	public static final String ENTRY_ENTRY_RELATIONLINKDETAIL = "relationlinkdetail";

	/*****************关系链接详情****************/
	/**
	 * 起始点
	 */
	public static final String ENTRY_ENTRY_BEGINPOINT = "beginpoint";
	/**
	 * 到达点
	 */
	public static final String ENTRY_ENTRY_ARRIVEPOINT = "arrivepoint";
	/**
	 * 关系类型
	 */
	public static final String ENTRY_ENTRY_RELATIONTYPE = "relationtype";
	/**
	 * 基础资料ID
	 */
	public static final String ENTRY_ENTRY_FBASEDATAID = "fbasedataid";
	/**
	 * 关系描述
	 */
	public static final String ENTRY_ENTRY_RELATIONDESC = "relationdesc";
	/**
	 * 股权比例
	 */
	public static final String ENTRY_ENTRY_STOCKRATIO = "stockratio";
	/**
	 * 股权金额
	 */
	public static final String ENTRY_ENTRY_STOCKAMOUNT= "stockamount";

}
