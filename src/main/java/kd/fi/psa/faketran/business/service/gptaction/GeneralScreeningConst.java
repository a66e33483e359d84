/*
 * Shared string and number constants for the general screening actions: entity numbers, field
 * names, select-property lists, parameter keys passed between the GPT actions, and a few codes.
 * Field paths for the relation entries are built by joining the relationlink entry name, its
 * relationlinkdetail subentry and a field name with dots, and the select lists are joined with
 * commas, so the resulting strings are the ones handed to load and query calls. Renaming a value
 * here changes both the keys exchanged between actions and the fields read from the data model.
 */
package kd.fi.psa.faketran.business.service.gptaction;

/**
 * 常量
 *
 */
public class GeneralScreeningConst {

    public static final String FI_PSA_FAKETRAN = "fi-psa-faketran";
    /**
     * Entity numbers used by the screening queries, written in the same form as the entity numbers
     * passed to BusinessDataServiceHelper by the helpers.
     */
    public static final String PSA_RISKSCREENINGITEM = "psa_riskscreeningitem";
    public static final String PSA_RISKDATASET = "psa_riskdataset";
    public static final String PSA_RISKCOMPANY = "psa_riskcompany";
    public static final String PSA_RISKRELATIONTYPE = "psa_riskrelationtype";
    public static final String BD_PAYCONDITION = "bd_paycondition";
    public static final String BD_RECCONDITION = "bd_reccondition";
    public static final String BOS_ORG = "bos_org";
    /**
     * Generic field names shared across entities.
     */
    public static final String ID = "id";
    public static final String SEQ = "seq";
    public static final String NUMBER = "number";
    public static final String NAME = "name";
    public static final String ENABLE = "enable";
    /**
     * DELIMITER is the comma used by every String.join below to build select-property lists, and
     * DOT joins entry, subentry and field names into paths.
     */
    public static final String DELIMITER = ",";
    public static final String REDIS_DELIMITER = "-";
    public static final String REDIS_PREFIX = "trade_screening-";
    public static final String DOT = ".";
    public static final String CONCAT = ";";
    public static final String ISQUALITY_0 = "0";
    public static final String ISQUALITY_1 = "1";
    public static final String ISQUALITY_2 = "2";
    /**
     * Header field names followed by the relationlink entry and relationlinkdetail subentry field
     * names, which are combined into dotted paths further down.
     */
    public static final String START = "start";
    public static final String END = "end";
    public static final String ISRELATION = "isrelation";
    public static final String RELATIONLINK = "relationlink";
    public static final String RELATIONPATH = "relationpath";
    public static final String ISQUALITY = "isquality";
    public static final String QUALITYRESULT = "qualityresult";
    public static final String AICONCLUSION = "aiconclusion";
    public static final String RELATIONLINKDETAIL = "relationlinkdetail";
    public static final String BEGINPOINT = "beginpoint";
    public static final String ARRIVEPOINT = "arrivepoint";
    public static final String RELATIONTYPE = "relationtype";
    public static final String RELATIONDESC = "relationdesc";
    public static final String STOCKRATIO = "stockratio";
    public static final String STOCKAMOUNT = "stockamount";
    public static final String FBASEDATAID_NAME = "fbasedataid.name";
    /**
     * Sort clause string putting the newest createtime first.
     */
    public static final String PSA_RISKCOMPANY_ORDERBY = "createtime desc";
    /**
     * ENTRY_DOT is the prefix for any relationlink entry field; e.g. ENTRY_ISQUALITY resolves to
     * relationlink.isquality.
     */
    public static final String ENTRY_DOT = RELATIONLINK + DOT;
    public static final String ENTRY_ID = RELATIONLINK + DOT + ID;
    public static final String ENTRY_SEQ = RELATIONLINK + DOT + "seq";
    public static final String ENTRY_RELATIONPATH = RELATIONLINK + DOT + RELATIONPATH;
    public static final String ENTRY_ISQUALITY = RELATIONLINK + DOT + ISQUALITY;
    public static final String ENTRY_QUALITYRESULT = RELATIONLINK + DOT + QUALITYRESULT;
    public static final String ENTRY_AICONCLUSION = RELATIONLINK + DOT + AICONCLUSION;
    /**
     * Subentry paths contain two dots: ENTRY_SUB_STOCKRATIO resolves to
     * relationlink.relationlinkdetail.stockratio.
     */
    public static final String ENTRY_SUB_DOT = RELATIONLINK + DOT + RELATIONLINKDETAIL + DOT;
    public static final String ENTRY_SUB_ID = RELATIONLINK + DOT + RELATIONLINKDETAIL + DOT + ID;
    public static final String ENTRY_SUB_BEGINPOINT = RELATIONLINK + DOT + RELATIONLINKDETAIL + DOT + "beginpoint";
    public static final String ENTRY_SUB_ARRIVEPOINT = RELATIONLINK + DOT + RELATIONLINKDETAIL + DOT + "arrivepoint";
    /**
     * The relation type path goes one step further, to
     * relationlink.relationlinkdetail.relationtype.fbasedataid.name, so the query reads the name
     * property of the referenced fbasedataid rather than the reference itself.
     */
    public static final String ENTRY_SUB_RELATIONTYPE = RELATIONLINK + DOT + RELATIONLINKDETAIL + DOT + RELATIONTYPE + "."+ FBASEDATAID_NAME;
    public static final String ENTRY_SUB_RELATIONDESC = RELATIONLINK + DOT + RELATIONLINKDETAIL + DOT + "relationdesc";
    public static final String ENTRY_SUB_STOCKRATIO = RELATIONLINK + DOT + RELATIONLINKDETAIL + DOT + "stockratio";
    public static final String ENTRY_SUB_STOCKAMOUNT = RELATIONLINK + DOT + RELATIONLINKDETAIL + DOT + "stockamount";
    /**
     * Load list; it resolves to
     * start,end,isrelation,relationlink.seq,relationlink.isquality,relationlink.qualityresult,relationlink.aiconclusion
     * and stops at the entry level.
     */
    public static final String PSA_RISKCOMPANY_SELECTPROPERTIES_LOAD = String.join(DELIMITER, START, END, ISRELATION, ENTRY_SEQ, ENTRY_ISQUALITY, ENTRY_QUALITYRESULT, ENTRY_AICONCLUSION);
    /**
     * Query list; unlike the load list it reaches down to the relationlinkdetail subentry,
     * including the relation type name path.
     */
    public static final String PSA_RISKCOMPANY_SELECTPROPERTIES_QUERY = String.join(DELIMITER, START, END, ENTRY_ID, ENTRY_ISQUALITY, ENTRY_RELATIONPATH,
            ENTRY_SUB_ID, ENTRY_SUB_BEGINPOINT, ENTRY_SUB_ARRIVEPOINT, ENTRY_SUB_RELATIONTYPE, ENTRY_SUB_RELATIONDESC, ENTRY_SUB_STOCKRATIO, ENTRY_SUB_STOCKAMOUNT);
    public static final String CALCULATETIME = "calculatetime";
    public static final String ENTRY = "entry";
    public static final String RATE = "rate";
    public static final String ISPRE = "ispre";
    public static final String CONFIRMTYPE = "confirmtype";
    public static final String CONFIRMTYPEDATA = "confirmtypedata";
    public static final String ODMONTH = "odmonth";
    public static final String ODDAY = "odday";
    public static final String B = "B";
    /**
     * A month counts as 30 days wherever this constant is used, e.g. 2 months would become 60
     * days.
     */
    public static final int MONTH_DAY = 30;
    public static final String FBIZSCOPE = "fbizscope";
    /**
     * Organization select list resolving to name,fbizscope; the order clause below sorts by latest
     * modifytime first.
     */
    public static final String BOS_ORG_SELECTPROPERTIES = String.join(DELIMITER, NAME, FBIZSCOPE);
    public static final String BOS_ORG_ORDERBY = "modifytime desc";
    /**
     * Data set field names, joined in this order into PSA_RISKDATASET_SELECTPROPERTIES.
     */
    public static final String GROUPCODE = "groupcode";
    public static final String TRANSPROCESS = "transprocess";
    public static final String TRACOMPANY = "tracompany";
    public static final String TARMATERIAL = "tarmaterial";
    public static final String TRAPRICE = "traprice";
    public static final String TRALOCATION = "tralocation";
    public static final String TRACOUNTERPARTY = "tracounterparty";
    public static final String RECCONDITION = "reccondition";
    public static final String PAYCONDITION = "paycondition";
    public static final String TRAPAYMENT = "trapayment";
    /**
     * Resolves to
     * groupcode,transprocess,tracompany,tarmaterial,traprice,tralocation,tracounterparty,reccondition,paycondition,trapayment.
     */
    public static final String PSA_RISKDATASET_SELECTPROPERTIES = String.join(DELIMITER, GROUPCODE, TRANSPROCESS, TRACOMPANY, TARMATERIAL, TRAPRICE, TRALOCATION, TRACOUNTERPARTY, RECCONDITION, PAYCONDITION, TRAPAYMENT);
    public static final String CLASSNAME = "classname";
    /**
     * Resolves to classname,number.
     */
    public static final String PSA_RISKSCREENINGITEM_SELECTPROPERTIES = String.join(DELIMITER, CLASSNAME, NUMBER);
    public static final String UP = "up";
    public static final String DOWN = "down";
    /**
     * Keys and values of the action result map: SUCCESS carries TRUE_STR or FALSE_STR, and MSG
     * carries the error text, as written by GeneralScreeningFilterAction.
     */
    public static final String SUCCESS = "success";
    public static final String FAILURE = "failure";
    public static final String SUSPECT_TRADE = "suspect_trade";
    public static final String NORMAL_TRADE = "normal_trade";
    public static final String UNDETEM_TRADE = "undetem_trade";
    public static final int SCALE = 4;
    public static final String TRUE_STR = "true";
    public static final String FALSE_STR = "false";
    /**
     * GeneralScreeningFilterAction reads GROUP_CODES and SCREEN_ITEM_NUMS and writes back
     * MODEL_NUMBER_LIST and SERVICE, each value being a JSON string.
     */
    public static final String GROUP_CODES = "groupCodes";
    public static final String MODEL_NUMBER_LIST = "modelNumberList";
    public static final String SCREEN_ITEM_NUMS = "screenItemNums";
    public static final String MSG = "msg";
    public static final String MSG1 = "msg1";
    public static final String MSG2 = "msg2";
    public static final String SERVICE = "service";
    /**
     * SERVICE_RESULT, IDLE_RESULT, NOT_MAIN_RESULT, TRADE_RESULT and RELATION_RESULT are the
     * inputs read by GeneralScreeningMergeAction, and DATA is the key of its merged output.
     */
    public static final String SERVICE_RESULT = "serviceResult";
    public static final String DATA = "data";
    public static final String ERRCODE = "errCode";
    public static final String ERRMSG = "errMsg";
    public static final String REPEAT_GROUP_CODE = "repeatGroupCode";
    public static final String MODEL_PARAMS = "modelParams";
    public static final String MODEL_RESULT = "modelResult";
    public static final String CACHE_RESULT = "cacheResult";
    public static final String RESULT = "result";
    public static final String RESULT_DETAIL = "resultDetail";
    public static final String RESULT_SUMMARY = "resultSummary";
    public static final String GROUP_CODE = "groupCode";
    /**
     * Each RS code sits with the key set named after its screening kind: RS004 with the IDLE_*
     * keys, RS001 with the NOT_MAIN_* keys, RS003 with the TRADE_* keys and RS002 with
     * RELATION_RESULT, each set having model, cache, repeat-group-code and result keys where
     * present.
     */
    public static final String IDLE_RUNNING_ORDER = "RS004";
    public static final String UPSTREAM_ADDR = "upstreamAddr";
    public static final String DOWNSTREAM_ADDR = "downstreamAddr";
    public static final String IDLE_MODEL_RESULT= "idleModelResult";
    public static final String IDLE_CACHE_RESULT= "idleCacheResult";
    public static final String IDLE_REPEAT_GROUP_CODE= "idleRepeatGroupCode";
    public static final String IDLE_RESULT = "idleResult";
    public static final String NOT_MAIN_BUSINESS = "RS001";
    /**
     * Suffixes matching the endings of the UP_ and DOWN_ keys, e.g. REPEAT_KEY_MATERIAL matches
     * upMaterial and downMaterial.
     */
    public static final String REPEAT_KEY_GROUPCODE= "GroupCode";
    public static final String REPEAT_KEY_BUSINESS = "Business";
    public static final String REPEAT_KEY_MATERIAL = "Material";
    public static final String REPEAT_KEY_TRANSACTION_PROCESS = "TransactionProcess";
    /**
     * Upstream and downstream variants of one key set, each side carrying group code, transaction
     * process, business, material, result and result detail.
     */
    public static final String UP_GROUP_CODE = "upGroupCode";
    public static final String UP_TRANSACTION_PROCESS = "upTransactionProcess";
    public static final String UP_BUSINESS = "upBusiness";
    public static final String UP_MATERIAL= "upMaterial";
    public static final String UP_RESULT = "upResult";
    public static final String UP_RESULT_DETAIL = "upResultDetail";
    public static final String DOWN_GROUP_CODE = "downGroupCode";
    public static final String DOWN_TRANSACTION_PROCESS = "downTransactionProcess";
    public static final String DOWN_BUSINESS = "downBusiness";
    public static final String DOWN_MATERIAL= "downMaterial";
    public static final String DOWN_RESULT = "downResult";
    public static final String DOWN_RESULT_DETAIL = "downResultDetail";
    public static final String NOT_MAIN_MODEL_RESULT = "notMainModelResult";
    public static final String NOT_MAIN_CACHE_RESULT = "notMainCacheResult";
    public static final String NOT_MAIN_RESULT = "notMainResult";
    public static final String NOT_MAIN_REPEAT_GROUP_CODE = "notMainRepeatGroupCode";
    public static final String FINANCING_TRADE = "RS003";
    public static final String TRADE_MODEL_RESULT = "tradeModelResult";
    public static final String TRADE_CACHE_RESULT = "tradeCacheResult";
    public static final String TRADE_REPEAT_GROUP_CODE = "tradeRepeatGroupCode";
    public static final String TRADE_RESULT = "tradeResult";
    public static final String TRADE_PARAM = "tradeParam";
    /**
     * Payment-term keys, with UP_PAYMENT and DOWN_PAYMENT naming the two sides.
     */
    public static final String UPSTREAM_TERM = "upstream_term";
    public static final String DOWNSTREAM_TERM = "downstream_term";
    public static final String BASE_DATE_TYPE = "base_date_type";
    public static final String CALC_METHOD = "calc_method";
    public static final String DAYS = "days";
    public static final String RATIO = "ratio";
    public static final String UP_PAYMENT = "upPayment";
    public static final String DOWN_PAYMENT = "downPayment";
    public static final String PAYMENT = "payment";
    public static final String C_V_RELATIONSHIP = "RS002";
    public static final String RELATION_RESULT = "relationResult";
    public static final Long C_V_RELATIONSHIP_PROMPT_ID = 2387025848776876032L;
    public static final int RELATIONSHIP_THREADS = 3;


}
