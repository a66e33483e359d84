/*
 * Prepares a batch RS001 screening run. It loads the trade-chain rows for the requested group
 * codes and builds per-group model parameters for the up and down sides. It then answers what it
 * can from the distributed cache and collapses repeated business-material pairs, so each pair is
 * sent to the model once. Sides that cannot be modelled get a ScreenResult at once. The returned
 * map carries cacheResult, modelParams and repeatGroupCode, which NotMainBusinessBatchAfterAction
 * later combines with the model verdicts. The order matters, because the cache lookup and the
 * dedup both remove keys from the same parameter maps.
 */
package kd.fi.psa.faketran.business.service.gptaction.model;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.gpt.IGPTAction;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.psa.faketran.business.service.gptaction.DistributedCache;
import kd.fi.psa.faketran.business.service.gptaction.GeneralScreeningQueryHelper;
import kd.fi.psa.faketran.business.service.gptaction.ScreenResult;

import org.apache.commons.lang.StringUtils;

/**
 * 无实质交易 - 主营业务批量数据处理-AI建模-前置操作
 */
public class NotMainBusinessBatchBeforeAction implements IGPTAction {

    private static final Log logger = LogFactory.getLog(NotMainBusinessBatchBeforeAction.class);


    @Override
    public Map<String, String> invokeAction(String action, Map<String, String> params) {
        logger.info("invokeAction action: {}, 执行自定义操作取数, params: {}",
                action, JSONObject.toJSONString(params));
        Map<String, String> map = new HashMap<>();
        String modelNumberStr = params.get("modelNumberList");
        List<String> modelNumberList = JSONObject.parseArray(modelNumberStr, String.class);
        // When RS001 is not among the requested models, the empty map is returned and nothing is
        // queried.
        if (!modelNumberList.contains("RS001")) {
            return map;
        }

        String groupCodes = params.get("groupCodes");
        List<String> groupCodeList = JSONObject.parseArray(groupCodes, String.class);

        Map<String, List<DynamicObject>> dynamicObjects = GeneralScreeningQueryHelper.queryRiskDataSet(groupCodeList);
        // Company values are gathered first so the organisation lookup runs as one call. With no
        // companies, the lookup is skipped and an empty map is used, so every side then fails the
        // check in makeParam.
        Set<String> companyNames = new HashSet<>();
        dynamicObjects.forEach( (k, l) -> {
            l.forEach( v -> {
                String company = v.getString("tracompany");
                if (StringUtils.isNotBlank(company)) {
                    companyNames.add(company);
                }
            });
        });
        Map<String, String> orgMap = companyNames.isEmpty() ? new LinkedHashMap<>() : GeneralScreeningQueryHelper.queryOrgScope(companyNames);
        List<ScreenResult> list = new ArrayList<>();
        List<Map<String, String>> modelParamsList = new ArrayList<>();
        // 遍历数据，将缓存的数据给搞定，判断条件
        // 1、存在相同的特征参数 从缓存中查询值 2、不存在相同的特征参数 调用模型接口
        dynamicObjects.forEach( (groupcode, dylist) -> {
            // One parameter map per group holds both sides under up* and down* keys, so a whole
            // trade pair travels as one modelParams entry.
            Map<String, String> groupModelParams = new HashMap<>();
            DynamicObject upDy = null;
            DynamicObject downDy = null;
            // If several rows share a direction, the last one wins. A group with no row for a side
            // gets a failure result for that side from makeParam.
            for (DynamicObject dynamicObject : dylist) {
                if ("up".equals(dynamicObject.getString("transprocess"))) {
                    upDy = dynamicObject;
                }
                if ("down".equals(dynamicObject.getString("transprocess"))) {
                    downDy = dynamicObject;
                }
            }
            ScreenResult screenResultUp = makeParam(upDy, groupcode, "up", orgMap, groupModelParams);
            if (screenResultUp != null) {
                list.add(screenResultUp);
            }
            ScreenResult screenResultDown = makeParam(downDy, groupcode, "down", orgMap, groupModelParams);
            if (screenResultDown != null) {
                list.add(screenResultDown);
            }
            // A group where neither side passed the check contributes no parameters.
            if (!groupModelParams.isEmpty()) {
                modelParamsList.add(groupModelParams);
            }
        });
        // The try wraps the whole loop, so a cache error stops lookups for the remaining entries;
        // those entries keep their keys and are still sent to the model.
        try {
            // 循环
            for (Map<String, String> modelParams : modelParamsList) {
                String upMaterial = modelParams.get("upMaterial");
                String upBusiness = modelParams.get("upBusiness");
                String upGroupCode = modelParams.get("upGroupCode");
                if (upBusiness != null) {
                    // 查询缓存
                    ScreenResult screenResult = queryCache(upBusiness, upMaterial);
                    if (screenResult != null) {
                        screenResult.setTransProcess("up");
                        screenResult.setGroupCode(upGroupCode);
                        list.add(screenResult);
                        modelParams.remove("upBusiness");
                        modelParams.remove("upMaterial");
                        modelParams.remove("upGroupCode");
                        modelParams.remove("upTransactionProcess");
                    }
                }
                String downMaterial = modelParams.get("downMaterial");
                String downBusiness = modelParams.get("downBusiness");
                String downGroupCode = modelParams.get("downGroupCode");
                if (downBusiness != null) {
                    // 查询缓存
                    ScreenResult screenResult = queryCache(downBusiness, downMaterial);
                    if (screenResult != null) {
                        screenResult.setTransProcess("down");
                        screenResult.setGroupCode(downGroupCode);
                        list.add(screenResult);
                        modelParams.remove("downBusiness");
                        modelParams.remove("downMaterial");
                        modelParams.remove("downGroupCode");
                        modelParams.remove("downTransactionProcess");
                    }
                }
            }
        } catch (Exception e) {
            logger.warn("缓存数据查询失败", e);
        }

        if (!list.isEmpty()) {
            map.put("cacheResult", JSONObject.toJSONString(list));
        }

        // 清除不需要调用模型的原数据
        modelParamsList.removeIf(v -> v.get("upBusiness") == null && v.get("downBusiness") == null);
        if (!modelParamsList.isEmpty()) {
            // cleanOriginalData changes modelParamsList in place, so modelParams is serialized
            // after it and holds only first occurrences.
            Map<String, Map<String, List<String>>> repeatGroupCode = cleanOriginalData(modelParamsList);
            if (!repeatGroupCode.isEmpty()) {
                map.put("repeatGroupCode", JSONObject.toJSONString(repeatGroupCode));
            }
            map.put("modelParams", JSONObject.toJSONString(modelParamsList));
        }
        return map;
    }

    /**
     * 特征参数验证
     * @param dy DynamicObject
     * @param groupcode 组编码
     * @param transProcess 流程
     * @param orgMap 组织映射
     * @param modelParams 模型参数
     * @return 无法调用模型时的筛查结果，参数有效时为 null
     */
    private ScreenResult makeParam(DynamicObject dy, String groupcode, String transProcess, Map<String, String> orgMap, Map<String, String> modelParams) {
        ScreenResult screenResult = new ScreenResult();
        screenResult.setGroupCode(groupcode);
        screenResult.setStatus("failure");
        screenResult.setScreenItemNumber("RS001");
        screenResult.setTransProcess(transProcess);

        // A missing row means the side could not be screened at all, so status stays failure and
        // no result is set.
        if (dy == null) {
            logger.error("upDy == null || downDy == null。screenItemNumber:{},groupcode:{}", "RS001", groupcode);
            return screenResult;
        }
        String tarmaterial = dy.getString("tarmaterial");
        String tracompany = dy.getString("tracompany");
        // The business value sent to the model is whatever orgMap holds for the company, so a
        // company absent from orgMap is treated like a blank value.
        boolean featuresFilled = StringUtils.isNotBlank(tracompany) && StringUtils.isNotBlank(tarmaterial)
                && StringUtils.isNotBlank(orgMap.get(tracompany));
        if (featuresFilled) {
            if ("up".equals(transProcess)) {
                modelParams.put("upGroupCode", groupcode);
                modelParams.put("upTransactionProcess", "up");
                modelParams.put("upMaterial", tarmaterial);
                modelParams.put("upBusiness", orgMap.get(tracompany));
            }
            if ("down".equals(transProcess)) {
                modelParams.put("downGroupCode", groupcode);
                modelParams.put("downTransactionProcess", "down");
                modelParams.put("downMaterial", tarmaterial);
                modelParams.put("downBusiness", orgMap.get(tracompany));
            }
            return null;
        } else {
            logger.warn("贸易链存在特征参数值为空。screenItemNumber:{},groupcode:{},tracompany:{},tarmaterial:{}",
                    "RS001", groupcode, tracompany, tarmaterial);
            String msg = ResManager.loadKDString("贸易链存在特征参数值不符合判定逻辑。",
                    "NoSubstantiveBusinessService_0", "fi-psa-faketran");
            // Blank feature values count as a completed screening with an undetermined verdict,
            // not as a failure.
            screenResult.setStatus("success");
            screenResult.setResult("undetem_trade");
            screenResult.setResultDetail(msg);
            return screenResult;
        }
    }

    /**
     * 根据业务实体和物料查询缓存
     * @param business 业务实体
     * @param material 物料
     * @return ScreenResult
     */
    private ScreenResult queryCache(String business, String material) {
        // trade_screening-RS001-{business}-{material}
        String key = "trade_screening-RS001-" + business + "-" + material;
        // Reads the same key that NotMainBusinessModelAfterAction writes, so verdicts from earlier
        // model runs are reused; a blank or absent value counts as a miss.
        String cachedJson = DistributedCache.get(key);
        if (StringUtils.isNotBlank(cachedJson)) {
            return JSONObject.parseObject(cachedJson, ScreenResult.class);
        }
        return null;
    }

    /**
     * 将等于业务实体和物料的上下游提出来
     * @param modelParamsList 模型参数
     * @return 重复出现的组编码
     */
    private static Map<String, Map<String, List<String>>> cleanOriginalData(List<Map<String, String>> modelParamsList) {
        // 结构: { 首次出现的组编码-方向: { up: [组编码], down: [组编码]}}
        Map<String, Map<String, List<String>>> result = new LinkedHashMap<>();
        // 记录每个业务+物料组合首次出现的位置（组编码-方向）
        Map<String, String> firstOccurrence = new HashMap<>();

        // 使用迭代器安全移除元素
        Iterator<Map<String, String>> iterator = modelParamsList.iterator();
        // Example: A has up (B1,M1) and down (B2,M2); C has up (B1,M1) and down (B3,M3). A records
        // B1-M1 as A-up and B2-M2 as A-down. C's up side repeats B1-M1, so the result gets
        // {"A-up":{"up":["C"]}} and C's up keys are dropped, while C keeps its down side. An entry
        // left with no keys is removed.
        while (iterator.hasNext()) {
            Map<String, String> item = iterator.next();

            processDirection(item, "up", firstOccurrence, result);
            processDirection(item, "down", firstOccurrence, result);

            // 处理完后检查是否为空对象
            if (item.isEmpty()) {
                iterator.remove();
            }
        }
        return result;
    }

    private static void processDirection(Map<String, String> item,
                                          String direction,
                                          Map<String, String> firstOccurrence,
                                          Map<String, Map<String, List<String>>> result) {
        // 构建动态key
        String bizKey = direction + "Business";
        String matKey = direction + "Material";
        String codeKey = direction + "GroupCode";
        String procKey = direction + "TransactionProcess";

        // 检查是否包含业务字段
        if (!item.containsKey(bizKey)) {
            return;
        }

        String business = item.get(bizKey);
        String material = item.get(matKey);
        String groupCode = item.get(codeKey);
        // The key ignores direction, so an up side and a down side with the same business and
        // material are also merged. The inner map records the duplicate's own direction, so its
        // copy later gets the right one.
        String compositeKey = business + "-" + material;

        if (firstOccurrence.containsKey(compositeKey)) {
            // 非首次出现，记录到结果集
            String firstCode = firstOccurrence.get(compositeKey);
            result.computeIfAbsent(firstCode, k -> new HashMap<>())
                    .computeIfAbsent(direction, k -> new ArrayList<>())
                    .add(groupCode);

            // 清除当前对象的对应字段
            item.remove(bizKey);
            item.remove(matKey);
            item.remove(codeKey);
            item.remove(procKey);
        } else {
            // 首次出现，记录位置
            firstOccurrence.put(compositeKey, groupCode + "-" + direction);
        }
    }
}
