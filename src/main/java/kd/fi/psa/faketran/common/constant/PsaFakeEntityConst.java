/*
 * Lists the same kind of entity keys as FcsEntityConst in bare form, with no per-field
 * descriptions. Every name the two classes share holds the same string, so either class serves for
 * those. This class also adds PSA_RISKSCREENTASK, PSA_RISKSCREENLOG and PSA_FAKETRANPARAM. Its
 * relation-type and company keys carry the psa_ prefix where the other class uses fcs_.
 */
package kd.fi.psa.faketran.common.constant;

/**
 * All members are static constants, so the class is only read through its name, and as
 * compile-time constants their values are copied into callers when those compile.
 */
public class PsaFakeEntityConst {

    public static final String FCS_REPEATECHECK = "fcs_repeatecheck";
    public static final String FCS_CHECKCTRL = "fcs_checkctrl";
    public static final String FCS_PAYACCESS = "fcs_payaccess";
    public static final String FCS_PAYACCESS_SET = "fcs_payaccess_set";
    public static final String FCS_PAYACCESS_BLACKLIST = "fcs_payaccess_blacklist";
    public static final String FCS_PAYACCESS_RECORD = "fcs_payaccess_record";
    public static final String FCS_CTRLCONDITION = "fcs_ctrlcondition";
    public static final String FCS_REPEATCTRL_WHITELIST = "fcs_repeatctrl_whitelist";
    /**
     * Any use of this deprecated key compiles with a warning but still yields the string.
     */
    @Deprecated
    public static final String FCS_REPEATCTRLLOG = "fcs_repeatctrllog";
    public static final String FCS_REPEATCTRLNEWLOG = "fcs_repeatctrlnew_log";
    public static final String FCS_SUSPECTSET = "fcs_suspectset";
    public static final String FCS_SUSPECTSET_CHANGE = "fcs_suspectset_change";
    public static final String FCS_SUSPECTSET_CHGBILL = "fcs_suspectset_chgbill";
    public static final String FCS_SUSPECTSET_CHGHISTORY = "fcs_suspectset_chghistory";
    public static final String FCS_SUSPECTCHG_DISCLAIMER = "fcs_suspectchg_disclaimer";
    public static final String FCS_SUSPECTCONFIG = "fcs_suspectconfig";
    public static final String FCS_SUSPECTBILL = "fcs_suspectbill";
    public static final String FCS_MATCHSCHEME = "fcs_matchscheme";
    public static final String FCS_BILLVERSION = "fcs_billversion";
    /**
     * Modifier order varies from here on, static final versus final static, with no effect on the
     * fields.
     */
    public static final String FCS_TASKCONFIG = "fcs_taskconfig";
    public final static String FCS_MICROSERVICE = "fcs_microservice";
    public final static String FCS_TASKEXEDETAIL_LOG = "fcs_taskexedetail_log";
    public final static String FCS_TASKEXESUM_LOG = "fcs_taskexesum_log";
    public final static String FCS_TASKEXECUTE_PROGRESS = "fcs_taskexecute_progress";
    public final static String FCS_TASKFLOW = "fcs_taskflow";
    public final static String FCS_COVERRATE = "fcs_coverrate";
    public final static String FCS_PAYACCESS_NEWPARAM = "fcs_payaccess_newparam";
    public static final String FCS_BILLVERSION_SET = "fcs_billversion_set";
    public static final String FCS_CHANGEAPPLY_CDV = "fcs_changeapply_cdv";
    public final static String FCS_EXPORTSCHEME = "fcs_exportscheme";
    public final static String FCS_SNAPSCHEME = "fcs_snapscheme";
    /**
     * Name and value are used exactly as written, and only the exact string matters to lookups.
     */
    public final static String FCS_EXOPRT_PARAMS = "fcs_exoprt_params";
    public static final String FCS_SAFETYINSPECT = "fcs_safetyinspect";
    public static final String FCS_TENANTWHITE = "fcs_tenantwhite";
    public static final String FCS_SAFETYSETDMPWHITE = "fcs_safetysetdmpwhite";
    public static final String FCS_SCHEDULE_PROPOSAL = "fcs_schedule_proposal";
    public static final String FCS_SCHEDULE_BUSSOPER = "fcs_schedule_bussoper";
    public static final String FCS_SCHEDULE_TASK = "fcs_schedule_task";
    public static final String FCS_SCHEDULE_PARAM = "fcs_schedule_param";
    public static final String FCS_SCHEDULE_PARAMOP = "fcs_schedule_paramop";
    public static final String FCS_SCHEDULE_OPERCONFIG = "fcs_schedule_operconfig";
    public static final String FCS_SCHEDULE_LOG = "fcs_schedule_log";
    public final static String FCS_SCHEDULEDETAIL_LOG = "fcs_scheduledetail_log";
    public final static String FCS_SCHEDULEDETAILNEW_LOG = "fcs_scheduledetailnew_log";
    public final static String FCS_SCHEDULEOPERSUM_LOG = "fcs_scheduleopersum_log";

    /**
     * The psa_ block begins here; the prefix is part of the key, so fcs_ and psa_ entries with
     * similar words are separate entities.
     */
    public static final String PSA_ERRORDATA = "psa_errordata";
    public static final String PSA_ERRORDATA_LAYOUT = "psa_errordata_layout";
    public static final String FCS_RISKDIAGITEM = "fcs_riskdiagitem";
    public static final String FCS_REAL_SCREENING = "fcs_real_screening";
    public static final String PSA_RISKTRADE_PLATFORM = "psa_risktrade_platform";
    public static final String FCS_RISKSCREENING = "fcs_riskscreening";
    public static final String PSA_ERRORFIELD_MAP= "psa_errorfield_map";
    public static final String PSA_SHAM_ANALYSE= "psa_sham_analyse";
    public static final String PSA_FLOAT_LAYER = "psa_float_layer";
    public static final String PSA_RISKTRADE_WARN = "psa_risktrade_warn";
    public static final String FCS_RISK_LOG = "fcs_risk_log";
    public static final String FCS_RISKBILL_LOG = "fcs_riskbill_log";
    public static final String FCS_RISKSCREEN_LOG = "fcs_riskscreen_log";
    public static final String FCS_RISKFEATURE_CULLING = "fcs_riskfeature_culling";
    public static final String PSA_REAL_PROGRESSTASK = "psa_real_progresstask";
    public static final String FCS_SCHEDULEFILTERCONF = "fcs_schedulefilterconf";
    public static final String FCS_BALANCEMODEL = "fcs_balancemodel";
    public static final String FCS_PROMPTPARAMSEL = "fcs_promptparamsel";
    public static final String PSA_RISKOUTERBILL = "psa_riskouterbill";
    public static final String PSA_RISKDATASETTPL = "psa_riskdatasettpl";
    /**
     * Holds "psa_riskdataset", not "psa_dataset", so trace this entity by its value.
     */
    public static final String PSA_DATASET = "psa_riskdataset";
    /**
     * Same key that the scheduled screening task queries by literal for enabled models.
     */
    public static final String PSA_DATASETMODEL = "psa_datasetmodel";
    public static final String PSA_CTRLCONDITION = "psa_ctrlcondition";
    public static final String PSA_RISKSCREENINGITEM = "psa_riskscreeningitem";
    public static final String PSA_RISKPOLICY = "psa_riskpolicy";
    /**
     * This and the next key exist only in this class, not in FcsEntityConst.
     */
    public static final String PSA_RISKSCREENTASK = "psa_riskscreentask";
    public static final String PSA_RISKSCREENLOG = "psa_riskscreenlog";
    public static final String PSA_RISKSCREENINGDYM = "psa_riskscreeningdym";
    /**
     * Also present only in this class.
     */
    public static final String PSA_FAKETRANPARAM = "psa_faketranparam";
    /**
     * The only key here without an fcs_ or psa_ prefix.
     */
    public static final String GAI_PROMPT = "gai_prompt";
    /**
     * Differs from FcsEntityConst.FCS_RISKRELATIONTYPE, which holds "fcs_riskrelationtype", so
     * moving a caller between the classes changes the entity it reads.
     */
    public static final String PSA_RISKRELATIONTYPE = "psa_riskrelationtype";
    /**
     * Likewise differs from FcsEntityConst.FCS_RISKCOMPANY, which holds "fcs_riskcompany".
     */
    public static final String PSA_RISKCOMPANY = "psa_riskcompany";
    public static final String FCS_SUSPECTCONFIRMBILL = "fcs_suspectconfirmbill";
    public static final String FCS_SUSCONFIRM_DISCLAIMER = "fcs_susconfirm_disclaimer";
    public static final String FCS_SUSPECTCONFIRM = "fcs_suspectconfirm";
    public static final String FCS_SUSPECTCONFIRM_F7 = "fcs_suspectconfirm_f7";
    /**
     * Keeps the "supect" spelling in both name and value, matching the same field in
     * FcsEntityConst.
     */
    public static final String FCS_SUPECTCONFIRM_DETAIL = "fcs_supectconfirm_detail";
}
