/*
 * Screens trade groups for item RS002 by checking how the up and down counterparties of each group
 * are related, using a risk-company record looked up by the counterparty pair. invokeAction sorts
 * the groups: missing data gives a failure, a blank counterparty gives undetem_trade, and a pair
 * with no record gives normal_trade. Groups that have a record go to getModelResult, which decides
 * from the stored quality flags on each relation link where it can. Only links still marked
 * undecided go through makeParam: a distributed-cache lookup first, then model calls on a shared
 * three-thread pool, and the changed link rows are saved. Every result is emitted twice, tagged
 * "up" and "down", as JSON under "relationResult".
 */
package kd.fi.psa.faketran.business.service.gptaction.model;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.gpt.IGPTAction;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.fi.psa.faketran.business.service.gptaction.DistributedCache;
import kd.fi.psa.faketran.business.service.gptaction.GeneralScreeningConst;
import kd.fi.psa.faketran.business.service.gptaction.GeneralScreeningQueryHelper;
import kd.fi.psa.faketran.business.service.gptaction.ScreenResult;

import org.apache.commons.lang.StringUtils;

/**
 * 客商间的关联关系GPT自定义操作实现类
 */
public class CVRelationshipModelAction implements IGPTAction {
    private static final Log logger = LogFactory.getLog(CVRelationshipModelAction.class);

    /**
     * This holder class creates the pool when makeModelFutureList first uses executorService. One
     * pool is shared by all invocations, so at most three risk records run model calls at the same
     * time.
     */
    private static class CVRelationshipModelActionThreadPool {
        private static final ExecutorService executorService = ThreadPools.newExecutorService("CVRelationshipModelActionThreadPool", GeneralScreeningConst.RELATIONSHIP_THREADS);
    }

    @Override
    public Map<String, String> invokeAction(String action, Map<String, String> params) {
        logger.info("invokeAction action: {}, 执行自定义操作取数, params: {}", action, JSONObject.toJSONString(params));
        Map<String, String> map = new HashMap<>();

        String modelNumberStr = params.get("modelNumberList");
        List<String> modelNumberList = JSONObject.parseArray(modelNumberStr, String.class);
        // When RS002 is not requested, an empty map is returned and the caller gets no
        // "relationResult".
        if(!modelNumberList.contains("RS002")){
            return map;
        }

        // 交易缓存、流水分组信息
        String groupCodes = params.get("groupCodes");
        List<String> groupCodeList = JSONObject.parseArray(groupCodes, String.class);
        // The results map each group code to its trade records, and the up/down search below runs
        // over each group's list.
        Map<String, List<DynamicObject>> dynamicObjects = GeneralScreeningQueryHelper.queryRiskDataSet(groupCodeList);

        // 英文名与风险库数据
        Set<String> companyName = new HashSet<>();
        // Every non-blank counterparty name from every group is gathered in a single set, so the
        // risk library is queried once. The returned map is later looked up by "A-B" pair keys.
        dynamicObjects.values().stream().flatMap(Collection::stream)
                .map(dy -> dy.getString("tracounterparty"))
                .filter(StringUtils::isNotBlank)
                .forEach(companyName::add);
        Map<String, DynamicObject> riskCompany = GeneralScreeningQueryHelper.loadRiskCompany(companyName);

        // 有风险数据
        Map<String, String> groupKeyMap = new HashMap<>(16);
        Map<String, DynamicObject> companyMap = new HashMap<>(16);
        // 无风险数据，无需模型调用
        List<ScreenResult> list = new ArrayList<>();
        for (Map.Entry<String, List<DynamicObject>> entry : dynamicObjects.entrySet()) {
            String groupcode = entry.getKey();
            List<DynamicObject> dylist = entry.getValue();
            DynamicObject upDy = null, downDy = null;
            // If several records in a group share a transprocess value, the last one read wins.
            for (DynamicObject dynamicObject : dylist) {
                if ("up".equals(dynamicObject.getString("transprocess"))) {
                    upDy = dynamicObject;
                }
                if ("down".equals(dynamicObject.getString("transprocess"))) {
                    downDy = dynamicObject;
                }
            }
            ScreenResult screenResult = new ScreenResult();
            screenResult.setGroupCode(groupcode);
            // The status starts as failure, so a group lacking an up or down record is reported as
            // a failure with no result.
            screenResult.setStatus("failure");
            screenResult.setScreenItemNumber("RS002");
            if(upDy == null || downDy == null){
                logger.error("upDy == null || downDy == null。screenItemNumber:{},groupcode:{}", "RS002", groupcode);
                list.add(screenResult);
                continue;
            }
            screenResult.setStatus("success");

            String upCounterparty = upDy.getString("tracounterparty");
            String downCounterparty = downDy.getString("tracounterparty");
            // A pair key can only be built when both counterparties are non-blank.
            boolean hasBothCounterparties = StringUtils.isNotBlank(upCounterparty) && StringUtils.isNotBlank(downCounterparty);
            DynamicObject riskCompanyDy = null;
            String key = null;
            if(hasBothCounterparties){
                // Both orders of the pair are tried, "up-down" first and then "down-up". For
                // example, up "A" and down "B" look up "A-B" and then "B-A".
                String upDownKey = upCounterparty + "-" + downCounterparty;
                String downUpKey = downCounterparty + "-" + upCounterparty;
                riskCompanyDy = riskCompany.get(upDownKey);
                key = upDownKey;
                if(riskCompanyDy == null){
                    riskCompanyDy = riskCompany.get(downUpKey);
                    key = downUpKey;
                }
            }
            // A blank counterparty on either side is reported as undetem_trade, with the localized
            // message as detail.
            if(!hasBothCounterparties){
                logger.warn("贸易链存在特征参数值为空。screenItemNumber:{},groupcode:{},upCounterparty:{},downCounterparty:{}",
                        "RS002", groupcode, upCounterparty, downCounterparty);
                String msg = ResManager.loadKDString("贸易链存在特征参数值不符合判定逻辑。", "NoSubstantiveBusinessService_0", "fi-psa-faketran");
                screenResult.setResult("undetem_trade");
                screenResult.setResultDetail(msg);
                list.add(screenResult);
                continue;
            }
            // When neither pair order has a risk record, the result is normal_trade and no model
            // is called.
            if(riskCompanyDy == null){
                screenResult.setResult("normal_trade");
                list.add(screenResult);
                continue;
            }
            // Several groups can map to the same pair key, but companyMap holds each key once, so
            // each pair is judged only once.
            groupKeyMap.put(groupcode, key);
            companyMap.put(key, riskCompanyDy);
        }

        // getModelResult returns one entry for each group code in groupKeyMap.
        List<ScreenResult> modelResult = getModelResult(groupKeyMap, companyMap);
        list.addAll(modelResult);

        if(!list.isEmpty()) {
            // Each result is output twice: the original tagged "up" and a copy re-tagged "down".
            // For example, 3 results give 6 entries.
            List<ScreenResult> upDownResults = new ArrayList<>(10);
            for (ScreenResult screenResult : list) {
                screenResult.setTransProcess("up");
                ScreenResult screenResultCopy = screenResult.copy();
                screenResultCopy.setTransProcess("down");
                upDownResults.add(screenResult);
                upDownResults.add(screenResultCopy);
            }
            map.put("relationResult", JSONObject.toJSONString(upDownResults));
        }

        return map;
    }

    /**
     * 根据风险数据库数据处理结果层
     * @param groupKeyMap groupCode和key
     * @param riskCompany 风险数据库数据
     * @return 处理结果
     */
    private List<ScreenResult> getModelResult(Map<String, String> groupKeyMap, Map<String, DynamicObject> riskCompany) {

        // screenResultMap is keyed by pair key, and results are turned back into per-group entries
        // only at the end.
        List<ScreenResult> resultList = new ArrayList<>();
        Map<String, ScreenResult> screenResultMap = new HashMap<>(16);

        Map<String, DynamicObject> paramMap = new HashMap<>(16);
        for (Map.Entry<String, DynamicObject> entry : riskCompany.entrySet()) {
            String k = entry.getKey();
            DynamicObject riskCompanyDy = entry.getValue();
            ScreenResult screenResult = new ScreenResult();
            // 1，没有关联关系，直接判定不可疑，后续结果相同。
            if(!riskCompanyDy.getBoolean("isrelation")){
                screenResult.setStatus("success");
                screenResult.setResult("normal_trade");
                screenResultMap.put(k, screenResult);
                continue;
            }

            DynamicObjectCollection relationCollection = riskCompanyDy.getDynamicObjectCollection("relationlink");
            // 2，有直接关联，但关联空了，直接判定保底内容。
            if(relationCollection.isEmpty()){
                logger.warn("贸易链存在特征参数值为空。screenItemNumber:{},k:{}", "RS002", k);
                String msg = ResManager.loadKDString("贸易链存在特征参数值不符合判定逻辑。", "NoSubstantiveBusinessService_0", "fi-psa-faketran");
                screenResult.setStatus("success");
                screenResult.setResult("undetem_trade");
                screenResult.setResultDetail(msg);
                screenResultMap.put(k, screenResult);
                continue;
            }

            // 3，有直接关联，取明细判定质量检测结果，质量检测都未判定的存在组装参数。0：质量检测未判定；1：质量检测正常；2：质量检测可疑
            boolean hasSuspect = false;
            boolean hasUndetermined = false;
            for (DynamicObject relationDy : relationCollection) {
                String isquality = relationDy.getString("isquality");
                String aiconclusion = relationDy.getString("aiconclusion");
                // 3.1,有可疑直接保存可疑结果
                if("2".equals(isquality)){
                    screenResult.setStatus("success");
                    screenResult.setResult("suspect_trade");
                    screenResult.setResultDetail(aiconclusion);
                    screenResultMap.put(k, screenResult);
                    hasSuspect = true;
                    break;
                }
                // 3.2，未判定
                if("0".equals(isquality)){
                    hasUndetermined = true;
                }
            }
            // 4，无可疑
            if(!hasSuspect){
                // 4.1，无未定则无需模型调用判定为不可疑
                if(!hasUndetermined){
                    screenResult.setStatus("success");
                    screenResult.setResult("normal_trade");
                    screenResultMap.put(k, screenResult);
                }else {
                // 4.2，有未定质量检测需模型调用校验，查询缓存，调模型
                    // 待调模型参数
                    paramMap.put(k, riskCompanyDy);
                }
            }
        }

        // 待调模型参数处理
        if(!paramMap.isEmpty()){
            // makeParam returns an entry for every key it was given, adding failure entries where
            // needed. So every companyMap key has a result before the loop below.
            screenResultMap.putAll(makeParam(paramMap));
        }

        // 按groupCode返回模型结果
        groupKeyMap.forEach((group, key) -> {
            ScreenResult screenResult = screenResultMap.get(key).copy();
            // Screen item and group code are filled in here, because results built per pair key
            // carry neither.
            screenResult.setScreenItemNumber("RS002");
            screenResult.setGroupCode(group);
            resultList.add(screenResult);
        });

        return resultList;
    }

    /**
     * 需要调用模型，通过缓存，有无质量检测数据判断处理是否需要调模型。
     * @param paramMap 待处理数据
     * @return 结果
     */
    private Map<String, ScreenResult> makeParam(Map<String, DynamicObject> paramMap) {
        Map<String, ScreenResult> resultMap = new HashMap<>(16);
        // The keys are copied before handleParamMap removes decided entries from paramMap. Keys
        // that end with no result can then still be found.
        Set<String> keys = new HashSet<>(paramMap.keySet());

        List<DynamicObject> updateList = new ArrayList<>();
        // The ids of the risk records are used to reload them with their link and detail rows,
        // from which the model parameters are built.
        Set<Long> ids = paramMap.values().stream()
                .map(v -> v.getLong("id"))
                .collect(Collectors.toSet());
        DynamicObjectCollection dynamicObjects = GeneralScreeningQueryHelper.queryRiskCompany(ids);

        // id和关联详情内容映射
        Map<Long, Map<String, String>> relationDataByEntryId = generateRelationData(dynamicObjects);

        // 处理缓存数据，需调模型的再处理
        handleParamMap(paramMap, relationDataByEntryId, resultMap, updateList);

        // 多线程处理
        // 1，组装参数
        List<Future<List<Object>>> futureList = makeModelFutureList(paramMap, relationDataByEntryId);

        // 2，异步多线程
        for (Future<List<Object>> listFuture : futureList) {
            try {
                // get blocks until the task is done. A task that throws is only logged, and its
                // key is later given a failure result.
                List<Object> result = listFuture.get();
                resultMap.put((String) result.get(0), (ScreenResult) result.get(1));
                updateList.add((DynamicObject) result.get(2));
            } catch (Exception e) {
                logger.error("多线程获取结果异常: ", e);
            }
        }
        if(!updateList.isEmpty()){
            // All link rows changed by a cache hit or a model verdict are saved in one batch
            // update.
            SaveServiceHelper.update(updateList.toArray(new DynamicObject[0]));
        }

        // 处理多线程处理出现意外导致的数据未处理
        keys.removeAll(resultMap.keySet());
        for (String key : keys) {
            ScreenResult screenResult = new ScreenResult();
            screenResult.setStatus("failure");
            resultMap.put(key, screenResult);
        }

        return resultMap;
    }

    /**
     * 处理paramMap，查询缓存，缓存可疑直接确认结果，缓存未命中或正常交易继续多线程处理
     * @param paramMap 风险库数据
     * @param relationDataByEntryId id与relation映射
     * @param resultMap 结果，可疑最终结果存入结果层
     * @param updateList 待更新风险库数据集合
     */
    private void handleParamMap(Map<String, DynamicObject> paramMap, Map<Long, Map<String, String>> relationDataByEntryId, Map<String, ScreenResult> resultMap, List<DynamicObject> updateList) {
        // An explicit iterator is used so that decided entries can be removed from paramMap during
        // the loop.
        Iterator<Map.Entry<String, DynamicObject>> iterator = paramMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DynamicObject> entry = iterator.next();
            String key = entry.getKey();
            DynamicObject riskCompanyDy = entry.getValue();

            boolean hasParam = false;
            boolean hasUpdate = false;
            DynamicObjectCollection relationCollection = riskCompanyDy.getDynamicObjectCollection("relationlink");
            for (DynamicObject relationDy : relationCollection) {
                // 质量检测结果，0：质量检测未判定；1：质量检测正常；2：质量检测可疑
                String isquality = relationDy.getString("isquality");
                // Only links not yet quality-checked ("0") are looked at.
                if(!"0".equals(isquality)){
                    continue;
                }

                long entryId = relationDy.getLong("id");
                Map<String, String> param = relationDataByEntryId.get(entryId);
                // 入参为空跳过
                if(param == null){
                    // A link with no assembled parameters is skipped. If every undecided link is
                    // skipped, hasParam stays false and the record falls back to undetem_trade.
                    continue;
                }

                hasParam = true;
                // The cache is keyed on the JSON text of the link's parameters, so a link with the
                // same assembled data reuses an earlier model verdict.
                ScreenResult screenResult = queryCache(JSONObject.toJSONString(param));
                // 缓存没有，待多线程处理
                if(screenResult == null){
                    continue;
                }

                boolean isTrue = "suspect_trade".equalsIgnoreCase(screenResult.getResult());
                // A cached suspect verdict becomes isquality "2" and any other verdict "1". A link
                // marked "1" here is skipped later by the model tasks.
                String qualityFlag = isTrue ? "2" : "1";

                // 更新单据内容
                relationDy.set("isquality", qualityFlag);
                relationDy.set("qualityresult", screenResult.getResultSummary());
                relationDy.set("aiconclusion", screenResult.getResultDetail());
                hasUpdate = true;

                // 可疑交易直接处理
                if(isTrue){
                    // A suspect hit is final. The entry is removed so no model task runs for it,
                    // and the other links are not scanned.
                    resultMap.put(key, screenResult);
                    iterator.remove();
                    break;
                }
            }

            // A changed record is queued for saving even when it was removed as suspect above.
            if(hasUpdate) {
                updateList.add(riskCompanyDy);
            }

            // No undecided link had parameters, so no model can judge the record.
            if(!hasParam){
                ScreenResult screenResult = new ScreenResult();
                logger.warn("贸易链存在特征参数值为空。screenItemNumber:{},k:{}", "RS002", key);
                String msg = ResManager.loadKDString("贸易链存在特征参数值不符合判定逻辑。",
                        "NoSubstantiveBusinessService_0", "fi-psa-faketran");
                screenResult.setStatus("success");
                screenResult.setResult("undetem_trade");
                screenResult.setResultDetail(msg);
                resultMap.put(key, screenResult);
                iterator.remove();
            }
        }

    }

    /**
     * 需要调用模型，多线程，组装参数及处理，生成数据
     * @param paramMap 风险库数据
     * @param relationDataByEntryId id与relation映射
     * @return 结果Future列表，每项依次为key、结果、风险库数据
     */
    private List<Future<List<Object>>> makeModelFutureList(Map<String, DynamicObject> paramMap, Map<Long, Map<String, String>> relationDataByEntryId) {
        // One task is submitted for each risk record left in paramMap. Each task changes only the
        // link rows of its own record.
        List<Future<List<Object>>> futureList = new ArrayList<>(paramMap.size());
        for (Map.Entry<String, DynamicObject> entry : paramMap.entrySet()) {
            futureList.add(CVRelationshipModelActionThreadPool.executorService.submit(() -> {
                List<Object> result = new ArrayList<>(3);

                String key = entry.getKey();
                DynamicObject riskCompanyDy = entry.getValue();

                DynamicObjectCollection relationCollection = riskCompanyDy.getDynamicObjectCollection("relationlink");
                // Links are sorted by seq, so they are judged in sequence order and the first
                // suspect one decides.
                relationCollection.sort(Comparator.comparingInt(v -> v.getInt("seq")));

                ScreenResult fallbackResult = null;
                // 未处理过的，执行模型调用
                for (DynamicObject relationDy : relationCollection) {
                    // 质量检测结果，0：质量检测未判定；1：质量检测正常；2：质量检测可疑
                    String isquality = relationDy.getString("isquality");
                    if(!"0".equals(isquality)){
                        continue;
                    }

                    long entryId = relationDy.getLong("id");
                    Map<String, String> param = relationDataByEntryId.get(entryId);
                    // 入参为空跳过
                    if(param == null){
                        continue;
                    }

                    // Model calls run one after another within a task, one call per undecided link
                    // that has parameters.
                    ScreenResult screenResult = invokeModelService(param);

                    // 模型出错记录失败结果，继续处理后续明细
                    if("failure".equals(screenResult.getStatus())){
                        // The failure is kept while later links are still tried. If none is
                        // suspect, the last failure is returned instead of normal. For example,
                        // seq 1 fails and seq 2 is normal, so the result is failure.
                        fallbackResult = screenResult;
                        continue;
                    }

                    boolean isTrue = "suspect_trade".equalsIgnoreCase(screenResult.getResult());
                    String qualityFlag = isTrue ? "2" : "1";

                    relationDy.set("isquality", qualityFlag);
                    relationDy.set("qualityresult", screenResult.getResultSummary());
                    relationDy.set("aiconclusion", screenResult.getResultDetail());

                    // 可疑交易直接处理
                    if(isTrue){
                        // On a suspect verdict the task returns at once, and any later links keep
                        // isquality "0".
                        result.add(key);
                        result.add(screenResult);
                        result.add(riskCompanyDy);
                        return result;
                    }

                }

                // Without a suspect verdict or a failure, the record is normal_trade.
                if(fallbackResult == null){
                    fallbackResult = new ScreenResult();
                    fallbackResult.setStatus("success");
                    fallbackResult.setResult("normal_trade");
                }

                // The list order is key, result, record, because makeParam reads the items by
                // position and casts them.
                result.add(key);
                result.add(fallbackResult);
                result.add(riskCompanyDy);
                return result;
            }));
        }
        
        return futureList;
    }

    /**
     * 调用模型处理
     * @param params 参数
     */
    private ScreenResult invokeModelService(Map<String, String> params) {
        logger.info("invokeAction action: {}, 执行自定义操作取数, params: {}", "客商间的关联关系", JSONObject.toJSONString(params));
        ScreenResult screenResult = new ScreenResult();

        Map<String, Object> res = null;
        try {
            // This is a synchronous call to the GaiPromptService of the ai/gai app, passing the
            // prompt id, an empty string and the link parameters.
            res = (Map<String, Object>) DispatchServiceHelper.invokeBizService("ai", "gai", "GaiPromptService", "syncCall",
                    GeneralScreeningConst.C_V_RELATIONSHIP_PROMPT_ID, "", params);

            Map<String, String> data = (Map<String, String>) res.get("data");
            // When data or llmValue is missing, screenResult stays empty, so its null result leads
            // to the failure branch below.
            if(data != null){
                String llmValue = data.get("llmValue");
                if(StringUtils.isNotBlank(llmValue)){
                    // The model text may wrap JSON in other words, so the text from the first '{'
                    // to the last '}' is kept. For example, "ok {\"result\":\"true\"} end" gives
                    // {"result":"true"}.
                    int startIndex = llmValue.indexOf('{');
                    int endIndex = llmValue.lastIndexOf('}');
                    // 基础有效性校验
                    if (startIndex == -1 || endIndex == -1 || startIndex >= endIndex) {
                        // The exception is caught below, giving a failure result that carries this
                        // message.
                        throw new IllegalArgumentException("无效的JSON格式");
                    }
                    // 核心截取（包含花括号）
                    String jsonContent = llmValue.substring(startIndex, endIndex + 1);
                    screenResult = JSONObject.parseObject(jsonContent, ScreenResult.class);
                }
            }

            // The model's result must be "true" or "false", in any letter case. Any other value is
            // a failure and is not cached.
            if(!"true".equalsIgnoreCase(screenResult.getResult())
                    && !"false".equalsIgnoreCase(screenResult.getResult())){
                logger.error("模型返回结果有误，params：{}，data：{}", JSONObject.toJSONString(params), data);
                screenResult.setStatus("failure");
            }else {
                // true maps to suspect_trade and false to normal_trade.
                String trade = "true".equalsIgnoreCase(screenResult.getResult()) ? "suspect_trade" : "normal_trade";
                screenResult.setResult(trade);
                screenResult.setStatus("success");

                try {
                    // Only successful verdicts are cached. A failed cache write is logged and the
                    // verdict is still returned.
                    putCache(JSONObject.toJSONString(params), screenResult);
                }catch (Exception e){
                    logger.warn("缓存数据写入失败", e);
                }
            }

        }catch (Exception e){
            // Any exception, including a failed cast or a missing response, gives status failure
            // and records the exception message.
            logger.error("模型调用异常，params：{},res：{}", JSONObject.toJSONString(params), res, e);
            screenResult.setStatus("failure");
            screenResult.setFailureMsg(e.getMessage());
        }

        return screenResult;
    }

    /**
     * 根据关联关系查询数据组装返回结果层
     * @param dynamicObjects 组装好的关联关系和途经点数据
     */
    private static Map<Long, Map<String, String>> generateRelationData(DynamicObjectCollection dynamicObjects) {
        // 一级分组结果：Map<Long, Map<String, String>>
        return dynamicObjects.stream()
                // 第一级分组：按 relationlink.id（Long类型）
                .collect(Collectors.groupingBy(
                        obj -> obj.getLong("relationlink.id"),
                        // 下游收集逻辑
                        Collectors.collectingAndThen(
                                Collectors.toList(),
                                groupList -> {
                                    // 收集固定字段（取第一条记录）
                                    Map<String, String> entryData = new LinkedHashMap<>();
                                    // All rows in a group belong to one relation link, so start,
                                    // end and relationpath are taken from the first row.
                                    entryData.put("start", groupList.get(0).getString("start"));
                                    entryData.put("end", groupList.get(0).getString("end"));
                                    entryData.put("relationpath", groupList.get(0).getString("relationlink.relationpath"));

                                    // 二级分组：按 relationlinkdetail.id（Long类型）
                                    Map<Long, List<DynamicObject>> subGroups = groupList.stream()
                                            .collect(Collectors.groupingBy(
                                                    obj -> obj.getLong("relationlink.relationlinkdetail.id")
                                            ));

                                    // 构造 relationlinkdetail 的 JSON
                                    List<Map<String, String>> linkDetails = new ArrayList<>(10);
                                    // Each relation-link detail id becomes one entry. The rows
                                    // sharing that id are merged, and their fixed fields are taken
                                    // from the first row.
                                    for (List<DynamicObject> subGroup : subGroups.values()) {
                                        Map<String, String> detail = new LinkedHashMap<>();
                                        DynamicObject firstItem = subGroup.get(0);

                                        detail.put("beginpoint", firstItem.getString("relationlink.relationlinkdetail.beginpoint"));
                                        detail.put("arrivepoint", firstItem.getString("relationlink.relationlinkdetail.arrivepoint"));
                                        detail.put("relationdesc", firstItem.getString("relationlink.relationlinkdetail.relationdesc"));
                                        detail.put("stockratio", firstItem.getString("relationlink.relationlinkdetail.stockratio"));
                                        detail.put("stockamount", firstItem.getString("relationlink.relationlinkdetail.stockamount"));

                                        // 合并关系类型
                                        String relationTypes = subGroup.stream()
                                                .map(item -> item.getString("relationlink.relationlinkdetail.relationtype.fbasedataid.name"))
                                                .filter(Objects::nonNull)
                                                .distinct()
                                                .collect(Collectors.joining(";"));
                                        // The distinct non-null relation-type names are joined
                                        // with ";". For example, X, Y, X gives "X;Y".
                                        detail.put("relationtype", relationTypes);

                                        linkDetails.add(detail);
                                    }

                                    // 将 relationlinkdetail 序列化为 JSON 字符串
                                    entryData.put("relationlinkdetail", JSONObject.toJSONString(linkDetails));

                                    // Each map is stored under its link id, and handleParamMap and
                                    // the model tasks then use it as the parameter map.
                                    return entryData; // 返回当前分组的字段 Map
                                }
                        )
                ));
    }

    /**
     * 缓存中放入数据
     * @param param 操作键
     * @param screenResult 值
     */
    private void putCache(String param, ScreenResult screenResult){
        // Entries are keyed by the prefix plus the parameter JSON, the same key that queryCache
        // builds.
        String key = "trade_screening-RS002-" + param;
        DistributedCache.set(key, JSONObject.toJSONString(screenResult));
    }

    /**
     * 从缓存中查询数据，查询到数据返回缓存中数据，没有返回null
     * @param param 操作键
     * @return 缓存中数据 或 null
     */
    private ScreenResult queryCache(String param){
        String key = "trade_screening-RS002-" + param;
        String cachedJson = DistributedCache.get(key);
        // A missing or blank entry returns null, which sends the link on to a model call.
        if(StringUtils.isNotBlank(cachedJson)){
            return JSONObject.parseObject(cachedJson, ScreenResult.class);
        }
        return null;
    }
}
