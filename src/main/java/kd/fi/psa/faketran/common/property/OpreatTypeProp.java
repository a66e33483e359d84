package kd.fi.psa.faketran.common.property;

import java.util.Arrays;
import java.util.List;

/**
 *
 *	        操作标识常量类<br/>
 */
public class OpreatTypeProp {
	/**
	 * 风控交易-报错&提交操作属性
	 */
	public static List<String> RISK_TRADE_WARN_LIST = Arrays.asList("submit", "audit", "donothing", "committobe");

	/**
	 * 提交至提交操作
	 */
	public static final String committobe = "committobe";
	/**
	 * 新增操作
	 */
	public static final String op_new = "new";
	/**
	 * 修改操作
	 */
	public static final String modify = "modify";
	/**
	 * 查看操作
	 */
	public static final String view = "view";
	/**
	 * 保存操作
	 */
	public static final String save = "save";
	/**
	 * 删除操作
	 */
	public static final String delete = "delete";
	/**
	 * 审批操作
	 */
	public static final String audit = "audit";
	/**
	 * 反审批操作
	 */
	public static final String unaudit = "unaudit";
	/**
	 * 禁用操作
	 */
	public static final String disable = "disable";
	/**
	 * 启用操作
	 */
	public static final String enable = "enable";
	/**
	 * 关闭操作
	 */
	public static final String close = "close";
	/**
	 * 撤销操作
	 */
	public static final String returndata = "returndata";
	/**
	 * 提交操作
	 */
	public static final String submit = "submit";
	/**
	 * 撤销提交操作
	 */
	public static final String unsubmit = "unsubmit";
	/**
	 * 复制操作
	 */
	public static final String copy = "copy";
	/**
	 * 刷新操作
	 */
	public static final String refresh = "refresh";
	/**
	 * 设置操作
	 */
	public static final String option = "option";
	/**
	 * 提交并新增操作
	 */
	public static final String submitandnew = "submitandnew";
	/**
	 * 保存并新增操作
	 */
	public static final String saveandnew = "saveandnew";
	/**
	 * 首页操作
	 */
	public static final String first = "first";
	/**
	 * 上一页操作
	 */
	public static final String previous = "previous";
	/**
	 * 下一页操作
	 */
	public static final String next = "next";
	/**
	 * 尾页操作
	 */
	public static final String last = "last";
	/**
	 * 导入数据
	 */
	public static final String importdata = "importdata";
	// 如果有明细，导入明细数据
	public static final String importdetails = "importdetails";
	// 打开导入模版列表
	public static final String importtemplatelist = "importtemplatelist";
	// 下载模版
	public static final String importtemplate = "importtemplate";
	// 列表导出
	public static final String exportlist = "exportlist";
	// 导出当前数据
	public static final String exportlist_expt = "exportlist_expt";
	// 导出明细
	public static final String exportdetails = "exportdetails";
	// 设置导入导出用户默认模版
	public static final String importexport_userset = "importexport_userset";
	/**
	 * 分录新增操作
	 */
	public static final String newentry = "newentry";
	/**
	 * 分录删除操作
	 */
	public static final String deleteentry = "deleteentry";
	/**
	 * 分录复制操作
	 */
	public static final String copyentryrow = "copyentryrow";
	/**
	 * 打印预览操作
	 */
	public static final String printpreview = "printpreview";
	/**
	 * 打印操作
	 */
	public static final String print = "print";
	/**
	 * 打印设置操作
	 */
	public static final String printsetting = "printsetting";
	/**
	 * 下推操作
	 */
	public static final String push = "push";
	/**
	 * 下推并保存操作
	 */
	public static final String pushandsave = "pushandsave";
	/**
	 * 正向跟单操作
	 */
	public static final String trackup = "trackup";
	/**
	 * 反向跟单操作
	 */
	public static final String trackdown = "trackdown";
	/**
	 * 查看流程操作
	 */
	public static final String viewflowchart = "viewflowchart";
	/**
	 * 空操作
	 */
	public static final String donothing = "donothing";

}
