/*
 * Maps readable constant names to the string keys of business entities, most prefixed fcs_ or
 * psa_, plus one gai_ key. The class holds only public static final String fields with no logic,
 * so callers reference keys by name instead of repeating literals. Each value is a compile-time
 * constant, which Java copies into every class that uses it, so a changed value reaches a caller
 * only after that caller is recompiled. Most names and values are repeated one for one in
 * PsaFakeEntityConst, but the relation-type and company keys differ between the two classes, so
 * the class chosen decides which entity is addressed.
 */
package kd.fi.psa.faketran.common.constant;

public class FcsEntityConst {
    
	/**
	 * Values are matched exactly, spelling included, so FCS_REPEATECHECK must keep
	 * "fcs_repeatecheck" as written. The screening task in this document queries
	 * "psa_datasetmodel" as a literal rather than through PSA_DATASETMODEL, so editing that
	 * constant here would not change that query.
	 */
	public static final String FCS_REPEATECHECK = "fcs_repeatecheck";
    
    /**
     * This field and the one above carry no description, so the value alone identifies the entity.
     * Later fields mix static final with final static, which changes nothing because Java ignores
     * modifier order.
     */
    public static final String FCS_CHECKCTRL = "fcs_checkctrl";

    /**
     * 缴纳金额台账
     */
    public static final String FCS_PAYACCESS = "fcs_payaccess";

    /**
     * 缴纳方式台账
     */
    public static final String FCS_PAYACCESS_SET = "fcs_payaccess_set";

    /**
     * 缴纳方式黑名单
     */
    public static final String FCS_PAYACCESS_BLACKLIST = "fcs_payaccess_blacklist";

    /**
     * 缴纳方式审核记录
     */
    public static final String FCS_PAYACCESS_RECORD = "fcs_payaccess_record";

    /**
     * 控制条件目录
     */
    public static final String FCS_CTRLCONDITION = "fcs_ctrlcondition";

    /**
     * 重复性校验控制白名单
     */
    public static final String FCS_REPEATCTRL_WHITELIST = "fcs_repeatctrl_whitelist";

    /**
     * 重复缴纳多张一模一样凭证日志
     */
    @Deprecated
    public static final String FCS_REPEATCTRLLOG = "fcs_repeatctrllog";

    /**
     * 重复缴纳日志-盘点v2
     */
    public final static String FCS_REPEATCTRLNEWLOG = "fcs_repeatctrlnew_log";

    /**
     * 可疑项集合
     */
    public static final String FCS_SUSPECTSET = "fcs_suspectset";

    /**
     * 可疑项集合变更申请
     */
    public static final String FCS_SUSPECTSET_CHANGE = "fcs_suspectset_change";

    /**
     * 可疑项集合变更申请关联单据明细
     */
    public static final String FCS_SUSPECTSET_CHGBILL = "fcs_suspectset_chgbill";

    /**
     * 可疑项变更申请历史修改记录
     */
    public static final String FCS_SUSPECTSET_CHGHISTORY = "fcs_suspectset_chghistory";

    /**
     * 变更申请的免责信息
     */
    public static final String FCS_SUSPECTCHG_DISCLAIMER = "fcs_suspectchg_disclaimer";

    /**
     * 可疑单据配置
     */
    public static final String FCS_SUSPECTCONFIG = "fcs_suspectconfig";

    /**
     * 可疑单据明细
     */
    public static final String FCS_SUSPECTBILL = "fcs_suspectbill";

    /**
     * 可疑单据查询方案
     */
    public static final String FCS_MATCHSCHEME = "fcs_matchscheme";

    /**
     * 单据版本查询方案
     */
    public static final String FCS_BILLVERSION = "fcs_billversion";

    /**
     * 定时任务排程[重复性校验]
     */
    public final static String FCS_TASKCONFIG = "fcs_taskconfig";

    /**
     * 参数微服务
     */
    public final static String FCS_MICROSERVICE = "fcs_microservice";

    /**
     * 定时任务执行明细日志-最新
     */
    public final static String FCS_TASKEXEDETAIL_LOG = "fcs_taskexedetail_log";

    /**
     * 定时任务执行汇总日志-最新
     */
    public final static String FCS_TASKEXESUM_LOG = "fcs_taskexesum_log";

    /**
     * 定时任务执行进度表
     */
    public final static String FCS_TASKEXECUTE_PROGRESS = "fcs_taskexecute_progress";

    /**
     * 任务流
     */
    public final static String FCS_TASKFLOW = "fcs_taskflow";

    /**
     * 盘点采集覆盖率分组配置
     */
    public final static String FCS_COVERRATE = "fcs_coverrate";

    /**
     * 收付款重复校验-新参数
     */
    public final static String FCS_PAYACCESS_NEWPARAM = "fcs_payaccess_newparam";

    /**
     * 单据版本查询方案
     */
    public static final String FCS_BILLVERSION_SET = "fcs_billversion_set";

    /**
     * 单据版本修改申请
     */
    public static final String FCS_CHANGEAPPLY_CDV = "fcs_changeapply_cdv";

    /**
     * 导出要导出的单据表，字段
     */
    public final static String FCS_EXPORTSCHEME = "fcs_exportscheme";

    /**
     * 快照数据包含表，字段
     */
    public final static String FCS_SNAPSCHEME = "fcs_snapscheme";

    /**
     * 导出参数
     */
    public final static String FCS_EXOPRT_PARAMS = "fcs_exoprt_params";

    /**
     * 安全巡检
     */
    public static final String FCS_SAFETYINSPECT = "fcs_safetyinspect";

    /**
     * 安全巡检租户白名单
     */
    public static final String FCS_TENANTWHITE = "fcs_tenantwhite";

    /**
     * 安全巡检系统参数租户级白名单
     */
    public static final String FCS_SAFETYSETDMPWHITE = "fcs_safetysetdmpwhite";

    /**
     * 排程提报
     */
    public static final String FCS_SCHEDULE_PROPOSAL = "fcs_schedule_proposal";

    /**
     * 业务操作
     */
    public static final String FCS_SCHEDULE_BUSSOPER = "fcs_schedule_bussoper";

    /**
     * 定时任务
     */
    public static final String FCS_SCHEDULE_TASK = "fcs_schedule_task";

    /**
     * 参数
     */
    public static final String FCS_SCHEDULE_PARAM = "fcs_schedule_param";

    /**
     * 参数实体
     */
    public static final String FCS_SCHEDULE_PARAMOP = "fcs_schedule_paramop";

    /**
     * 排程配置
     */
    public static final String FCS_SCHEDULE_OPERCONFIG = "fcs_schedule_operconfig";

    /**
     * 排程异常日志
     */
    public static final String FCS_SCHEDULE_LOG = "fcs_schedule_log";

    /**
     * 执行明细日志
     */
    public final static String FCS_SCHEDULEDETAIL_LOG = "fcs_scheduledetail_log";
    
    /**
     * 执行明细日志
     */
    public final static String FCS_SCHEDULEDETAILNEW_LOG = "fcs_scheduledetailnew_log";

    /**
     * 执行汇总日志
     */
    public final static String FCS_SCHEDULEOPERSUM_LOG = "fcs_scheduleopersum_log";

    /**
     * 风险数据
     */
    public static final String PSA_ERRORDATA = "psa_errordata";

    /**
     * Holds a key distinct from PSA_ERRORDATA despite the shared prefix, so the two name different
     * entities and are not interchangeable. Names do not always mirror values either: PSA_DATASET
     * holds "psa_riskdataset", so an entity is best traced by its value string.
     */
    public static final String PSA_ERRORDATA_LAYOUT = "psa_errordata_layout";

    /**
     * 风险诊断结果数据
     */
    public static final String FCS_RISKDIAGITEM = "fcs_riskdiagitem";

    /**
     * 实时（真实）筛查风险单据
     */
    public static final String FCS_REAL_SCREENING = "fcs_real_screening";

    /**
     * 跨平台付款风险单据
     */
    public static final String PSA_RISKTRADE_PLATFORM = "psa_risktrade_platform";

    /**
     * 风险筛查单据
     */
    public static final String FCS_RISKSCREENING = "fcs_riskscreening";

    /**
     * 风险错误数据-单据字段映射
     */
    public static final String PSA_ERRORFIELD_MAP= "psa_errorfield_map";

    /**
     * 假单分析
     */
    public static final String PSA_SHAM_ANALYSE= "psa_sham_analyse";

    /**
     * 跨平台付款预警通知任务表
     */
    public static final String PSA_FLOAT_LAYER = "psa_float_layer";

    /**
     * 预警记录表
     */
    public static final String PSA_RISKTRADE_WARN = "psa_risktrade_warn";
    /**
     * 风险筛查任务执行日志
     */
    public static final String FCS_RISK_LOG = "fcs_risk_log";

    /**
     * 风险筛查单据执行日志
     */
    public static final String FCS_RISKBILL_LOG = "fcs_riskbill_log";

    /**
     * 单据风险筛查结果日志
     */
    public static final String FCS_RISKSCREEN_LOG = "fcs_riskscreen_log";

    /**
     * 风险特征剔除配置
     */
    public static final String FCS_RISKFEATURE_CULLING = "fcs_riskfeature_culling";

    /**
     * 实时(真实)筛查进度表
     */
    public static final String PSA_REAL_PROGRESSTASK = "psa_real_progresstask";

    /**
     * 定时任务排程[过滤条件]
     */
    public static final String FCS_SCHEDULEFILTERCONF = "fcs_schedulefilterconf";

    /**
     * 风险防范计算模型
     */
    public static final String FCS_BALANCEMODEL = "fcs_balancemodel";

    /**
     * 参数录入配置
     */
    public static final String FCS_PROMPTPARAMSEL = "fcs_promptparamsel";


    /**
     * 单据级关联外部风险地址的单据存储
     */
    public static final String PSA_RISKOUTERBILL = "psa_riskouterbill";


    /**
     * 风险筛查模型模板
     */
    public static final String PSA_RISKDATASETTPL = "psa_riskdatasettpl";

    /**
     * 风险筛查数据集
     */
    public static final String PSA_DATASET = "psa_riskdataset";

    /**
     * 风险筛查数据集模型
     */
    public static final String PSA_DATASETMODEL = "psa_datasetmodel";

    /**
     * 生成条件目录
     */
    public static final String PSA_CTRLCONDITION = "psa_ctrlcondition";

    /**
     * 风险筛查模型明细
     */
    public static final String PSA_RISKSCREENINGITEM = "psa_riskscreeningitem";

    /**
     * 单据风险策略方案
     */
    public static final String PSA_RISKPOLICY = "psa_riskpolicy";

    /**
     * 风险单据
     */
    public static final String PSA_RISKSCREENINGDYM = "psa_riskscreeningdym";

    /**
     * Ai提示词
     */
    public static final String GAI_PROMPT = "gai_prompt";

    /**
     * 风险关联类型
     */
    public static final String FCS_RISKRELATIONTYPE = "fcs_riskrelationtype";

    /**
     * 风险关联公司
     */
    public static final String FCS_RISKCOMPANY = "fcs_riskcompany";

    /**
     * 风险单据可疑项确认
     */
    public static final String FCS_SUSPECTCONFIRMBILL = "fcs_suspectconfirmbill";

    /**
     * 风险单据可疑项确认-免责信息
     */
    public static final String FCS_SUSCONFIRM_DISCLAIMER = "fcs_susconfirm_disclaimer";

    /**
     * 风险可疑项确认
     */
    public static final String FCS_SUSPECTCONFIRM = "fcs_suspectconfirm";

    /**
     * 风险可疑项确认-单据寻源
     */
    public static final String FCS_SUSPECTCONFIRM_F7 = "fcs_suspectconfirm_f7";

    /**
     * 风险可疑项确认-寻源单据明细-审批用
     */
    public static final String FCS_SUPECTCONFIRM_DETAIL = "fcs_supectconfirm_detail";

}
