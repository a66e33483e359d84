/*
 * Static read-only queries that fetch screening configuration and reference data: enabled
 * screening items mapped to class names, a defined risk parameter, preset accrual conditions, risk
 * company links, organisation names and business scopes, and screening list rows grouped by group
 * code. Each method builds one QFilter, runs one query or load, and reshapes the rows into maps or
 * sets keyed by a business field, so callers can look values up by number, name or group code. The
 * methods share no state and may be called in any order.
 */
package kd.fi.psa.faketran.business.service.gptaction;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.psa.faketran.business.helper.ParamSettingsInfoHelper;

import org.apache.commons.lang.StringUtils;

public class GeneralScreeningQueryHelper {

    private static final Log logger = LogFactory.getLog(GeneralScreeningQueryHelper.class);

    /**
     * 查询筛查项
     */
    public static Map<String, String> queryScreenItem(List<String> screenItemList) {
        // Only enabled items are returned; a requested number with no enabled item is simply
        // absent from the map.
        QFilter qFilter = new QFilter("number", "in", screenItemList).and("enable", "=", "1");
        DynamicObjectCollection query =
            QueryServiceHelper.query("psa_riskscreeningitem", GeneralScreeningConst.PSA_RISKSCREENINGITEM_SELECTPROPERTIES,
                qFilter.toArray());
        // Each enabled number must appear once, because toMap here has no merge function and
        // throws IllegalStateException on a repeated key.
        return query.stream().collect(Collectors.toMap(v -> v.getString("number"), v -> v.getString("classname")));
    }

    /**
     * 查询参数
     */
    public static BigDecimal queryRiskParam() {
        // The cast assumes the stored "gmt" parameter is a BigDecimal; any other type throws
        // ClassCastException.
        return (BigDecimal) ParamSettingsInfoHelper.getDefineParameter("gmt");
    }

    /**
     * 加载条件单
     */
    public static Map<String, List<Map<String, Object>>> loadCondition(Collection<Long> ids, String entityName) {
        // Each loaded header yields one result entry keyed by its primary key as a string, holding
        // an empty list when none of its rows qualify.
        DynamicObject[] conditionBills = BusinessDataServiceHelper.load(ids.toArray(), MetadataServiceHelper.getDataEntityType(entityName));
        Map<String, List<Map<String, Object>>> result = new HashMap<>(16);
        for (DynamicObject conditionBill : conditionBills) {
            List<Map<String, Object>> list = new ArrayList<>();
            DynamicObjectCollection dynamicObjectCollection = conditionBill.getDynamicObjectCollection("entry");
            for (DynamicObject dynamicObject : dynamicObjectCollection) {
                boolean isPre = dynamicObject.getBoolean("ispre");
                // Only rows flagged ispre become condition maps, and LinkedHashMap keeps the keys
                // in the order they are put.
                if (isPre) {
                    Map<String, Object> map = new LinkedHashMap<>();
                    String calcMethod = dynamicObject.getString("confirmtype");
                    // 基准日计提方式
                    map.put("base_date_type", conditionBill.getString("calculatetime"));
                    // 计提方式
                    map.put("calc_method", calcMethod);
                    // 比例
                    map.put("ratio", dynamicObject.getString("rate"));
                    // Only calc method B reads confirmtypedata; blank data still produces a map,
                    // just without days.
                    if ("B".equals(calcMethod)) {
                        String confirmtypedata = dynamicObject.getString("confirmtypedata");
                        if (StringUtils.isNotBlank(confirmtypedata)) {
                            try {
                                ObjectMapper objectMapper = new ObjectMapper();
                                JsonNode resultObj = objectMapper.readValue(confirmtypedata, JsonNode.class);
                                Integer odmonth = findValue(resultObj, "odmonth");
                                Integer odday = findValue(resultObj, "odday");
                                if (odmonth != null && odday != null) {
                                    // A month counts as 30 days, e.g. odmonth 2 and odday 5 give 2
                                    // * 30 + 5 = 65; if either key is missing, days is left out.
                                    map.put("days", odmonth * GeneralScreeningConst.MONTH_DAY + odday);
                                }
                            } catch (Exception e) {
                                logger.error("获取月数天数失败,entityName:{},id:{},confirmtypedata:{}",
                                    entityName, conditionBill.getPkValue().toString(), confirmtypedata, e);
                                // On unparsable JSON the row is skipped entirely rather than added
                                // without days, and the remaining rows are still processed.
                                continue;
                            }
                        }
                    }
                    list.add(map);
                }
            }
            result.put(conditionBill.getPkValue().toString(), list);
        }
        return result;
    }

    /**
     * JsonNode.findValue searches nested objects too, so the first field named key anywhere in the
     * tree is used; asInt gives 0 for non-numeric text, and null means the node or key was absent.
     */
    private static Integer findValue(JsonNode resultObj, String key) {
        if (resultObj != null) {
            JsonNode value = resultObj.findValue(key);
            if (value != null) {
                return value.asInt();
            }
        }
        return null;
    }

    /**
     * 加载风险-正负面信息
     */
    public static Map<String, DynamicObject> loadRiskCompany(Set<String> companyNames) {
        // Both filters use the same set, so a link matches only when its start and its end are
        // both among the given names.
        QFilter qFilter = new QFilter("start", "in", companyNames)
            .and("end", "in", companyNames);
        DynamicObject[] riskCompanies = BusinessDataServiceHelper.load("psa_riskcompany", GeneralScreeningConst.PSA_RISKCOMPANY_SELECTPROPERTIES_LOAD,
            qFilter.toArray(), "createtime desc");
        // Rows arrive newest first by createtime and the merge keeps the first, so each key such
        // as A-B maps to its latest record; A-B and B-A stay distinct keys.
        return Arrays.stream(riskCompanies).collect(Collectors.toMap(v -> v.getString("start") + "-" + v.getString("end"), v -> v, (v1, v2) -> v1, LinkedHashMap::new));
    }

    /**
     * 查询风险-正负面信息
     */
    public static DynamicObjectCollection queryRiskCompany(Set<Long> ids) {
        // Keeps only the given ids whose relationlink has isquality 0 and a non-null
        // relationlinkdetail id.
        QFilter qFilter = new QFilter("id", "in", ids)
            .and("relationlink.isquality", "=", "0")
            .and("relationlink.relationlinkdetail.id", "is not null", null);
        return QueryServiceHelper.query("psa_riskcompany", GeneralScreeningConst.PSA_RISKCOMPANY_SELECTPROPERTIES_QUERY, qFilter.toArray());
    }

    /**
     * 查询组织
     */
    public static Set<String> queryOrgNames(Set<String> orgNames) {
        QFilter qFilter = new QFilter("name", "in", orgNames);
        DynamicObjectCollection query = QueryServiceHelper.query("bos_org", "name", qFilter.toArray());
        // Returns only the given names that exist as organisations, so unknown names can be found
        // by set difference.
        return query.stream().map(v -> v.getString("name")).collect(Collectors.toSet());
    }

    /**
     * 查询组织业务范围
     */
    public static Map<String, String> queryOrgScope(Set<String> orgNames) {
        // The database filter excludes only a single-space scope, so the stream filter below also
        // drops null, empty and other blank scopes.
        QFilter qFilter = new QFilter("name", "in", orgNames)
            .and("fbizscope", "!=", " ");
        // Sorted by modifytime descending so that, with the keep-first merge, a repeated
        // organisation name resolves to its most recently modified row.
        DynamicObjectCollection query = QueryServiceHelper.query("bos_org", GeneralScreeningConst.BOS_ORG_SELECTPROPERTIES, qFilter.toArray(), "modifytime desc");
        return query.stream()
            .filter(v -> StringUtils.isNotBlank(v.getString("fbizscope")))
            .collect(Collectors.toMap(v -> v.getString("name"), v -> v.getString("fbizscope")
            , (v1, v2) -> v1, LinkedHashMap::new));
    }

    /**
     * 筛查名单
     */
    public static Map<String, List<DynamicObject>> queryRiskDataSet(List<String> groupCodeList) {
        QFilter qFilter = new QFilter("groupcode", "in", groupCodeList);
        DynamicObjectCollection query = QueryServiceHelper.query("psa_riskdataset", GeneralScreeningConst.PSA_RISKDATASET_SELECTPROPERTIES, qFilter.toArray());
        // Group codes with no rows are absent from the map rather than mapped to an empty list.
        return query.stream().collect(Collectors.groupingBy(v -> v.getString("groupcode")));
    }

}
