/*
 * Builds the RS003 batch request. For each requested group code it pairs the risk rows marked up
 * and down, settles what it can locally, and turns the rest into a JSON trade parameter made from
 * the loaded payment and receipt condition details plus each side's payment text. A parameter with
 * a stored answer in DistributedCache is settled from cache, under the key
 * FinancingTradeModelAfterAction writes. The rest is deduplicated: one representative per
 * identical combination of condition ids and payment texts goes into modelParams.
 */
package kd.fi.psa.faketran.business.service.gptaction.model;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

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
 * 金融条款业务实质审核(批量获取请求参数)
 */
public class FinancingTradeBatchBeforeAction implements IGPTAction {

    private static final Log logger = LogFactory.getLog(FinancingTradeBatchBeforeAction.class);

    /**
     * Every group code returned by queryRiskDataSet ends in exactly one of two places: a
     * ScreenResult in list or an entry in modelParamsList. The later passes only ever move entries
     * from the second to the first.
     */
    @Override
    public Map<String, String> invokeAction(String action, Map<String, String> params) {
        logger.info("invokeAction action: {}, 执行自定义操作取数, params: {}", action, JSONObject.toJSONString(params));
        Map<String, String> map = new HashMap<>();

        String modelNumberStr = params.get("modelNumberList");
        List<String> modelNumberList = JSONObject.parseArray(modelNumberStr, String.class);
        // Returns an empty map, with no keys at all, when RS003 is not among the requested
        // screening items.
        if (!modelNumberList.contains("RS003")) {
            return map;
        }

        String groupCodes = params.get("groupCodes");
        List<String> groupCodeList = JSONObject.parseArray(groupCodes, String.class);

        Map<String, List<DynamicObject>> dynamicObjects = GeneralScreeningQueryHelper.queryRiskDataSet(groupCodeList);

        List<ScreenResult> list = new ArrayList<>();
        Set<Long> payIds = new HashSet<>();
        Set<Long> recIds = new HashSet<>();
        List<Map<String, String>> modelParamsList = new ArrayList<>();

        dynamicObjects.forEach((groupcode, dylist) -> {
            DynamicObject upDy = null;
            DynamicObject downDy = null;
            // If a group holds several rows with the same transprocess, the last one in the list
            // wins.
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
            screenResult.setScreenItemNumber("RS003");

            // Without both sides there is nothing to compare, so the group is reported with status
            // failure and no result.
            if (upDy == null || downDy == null) {
                logger.error("upDy == null || downDy == null。screenItemNumber:{},groupcode:{}", "RS003", groupcode);
                screenResult.setStatus("failure");
                list.add(screenResult);
                return;
            }

            long up = upDy.getLong("paycondition");
            long down = downDy.getLong("reccondition");
            String upPayment = upDy.getString("trapayment");
            String downPayment = downDy.getString("trapayment");
            // A group is settled as undetermined only when some condition id is 0 and some payment
            // text is blank. For example, up 0 and down 12 with both payment texts filled still
            // goes on.
            boolean undetermined = (up == 0 || down == 0) && (StringUtils.isBlank(upPayment) || StringUtils.isBlank(downPayment));
            if (undetermined) {
                logger.warn("贸易链存在特征参数值为空。screenItemNumber:{},groupcode:{},up:{},down:{},upPayment:{},downPayment:{}", "RS003", groupcode, up, down, upPayment, downPayment);

                // 款项信息(上游/下游款项条件+PSA明细头付款条件)均不存在，评估结果为“暂不确定”
                String msg = ResManager.loadKDString("贸易链存在特征参数值不符合判定逻辑。", "NoSubstantiveBusinessService_0", "fi-psa-faketran");
                screenResult.setStatus("success");
                screenResult.setResult("undetem_trade");
                screenResult.setResultDetail(msg);
                list.add(screenResult);
                return;
            }

            Map<String, String> modelParams = new HashMap<>();
            modelParams.put("groupCode", groupcode);
            modelParams.put("paycondition", String.valueOf(up));
            modelParams.put("reccondition", String.valueOf(down));
            modelParams.put("upPayment", upPayment);
            modelParams.put("downPayment", downPayment);

            modelParamsList.add(modelParams);
            // The sets drop duplicate ids, so each condition table is queried once for the whole
            // batch instead of once per group.
            payIds.add(up);
            recIds.add(down);
        });

        // 查询款项明细
        Map<String, List<Map<String, Object>>> payMap = GeneralScreeningQueryHelper.loadCondition(payIds, "bd_paycondition");
        Map<String, List<Map<String, Object>>> recMap = GeneralScreeningQueryHelper.loadCondition(recIds, "bd_reccondition");

        Iterator<Map<String, String>> iterator = modelParamsList.iterator();
        while (iterator.hasNext()) {
            Map<String, String> modelParams = iterator.next();
            String groupCode = modelParams.get("groupCode");
            String payId = modelParams.get("paycondition");
            String recId = modelParams.get("reccondition");
            String upPayment = modelParams.get("upPayment");
            String downPayment = modelParams.get("downPayment");

            List<Map<String, Object>> pay = payMap.getOrDefault(payId, new ArrayList<>());
            List<Map<String, Object>> rec = recMap.getOrDefault(recId, new ArrayList<>());

            // This is the same rule as the first check, but applied to the loaded rows. No receipt
            // rows plus a blank downstream payment settles the group as undetermined; missing rows
            // with both payments filled do not.
            boolean undetermined = (pay.isEmpty() || rec.isEmpty()) && (StringUtils.isBlank(upPayment) || StringUtils.isBlank(downPayment));
            if (undetermined) {
                logger.warn("贸易链存在特征参数值为空。screenItemNumber:{},groupcode:{},up:{},down:{},upPayment:{},downPayment:{}", "RS003", groupCode, payId, recId, upPayment, downPayment);

                // 款项信息(上游/下游款项条件+PSA明细头付款条件)均不存在，评估结果为“暂不确定”
                String msg = ResManager.loadKDString("贸易链存在特征参数值不符合判定逻辑。", "NoSubstantiveBusinessService_0", "fi-psa-faketran");
                ScreenResult screenResult = new ScreenResult();
                screenResult.setGroupCode(groupCode);
                screenResult.setScreenItemNumber("RS003");
                screenResult.setStatus("success");
                screenResult.setResult("undetem_trade");
                screenResult.setResultDetail(msg);
                list.add(screenResult);
                // 移除计算信息,不传递给AI识别;
                iterator.remove();
                continue;
            }

            // Each row is copied before the payment text is written. The list from payMap or
            // recMap is shared by every group with that condition id, and each group writes its
            // own payment.
            List<Map<String, Object>> payCopy = pay.stream().map(LinkedHashMap::new)
                    .peek(copy -> copy.put("payment", upPayment)).collect(Collectors.toList());
            List<Map<String, Object>> recCopy = rec.stream().map(LinkedHashMap::new)
                    .peek(copy -> copy.put("payment", downPayment)).collect(Collectors.toList());

            // When a side has no condition rows but does have a payment text, a single row holding
            // just that text is used, so neither term list is sent empty.
            if (payCopy.isEmpty()) {
                Map<String, Object> paymentMap = new LinkedHashMap<>(16);
                paymentMap.put("payment", upPayment);
                payCopy.add(paymentMap);
            }
            if (recCopy.isEmpty()) {
                Map<String, Object> paymentMap = new LinkedHashMap<>(16);
                paymentMap.put("payment", downPayment);
                recCopy.add(paymentMap);
            }

            // LinkedHashMap fixes the key order, so equal inputs give equal JSON text. That text
            // is also the cache key suffix, so a cached answer matches the same terms in any group.
            Map<String, Object> tradeParam = new LinkedHashMap<>();
            tradeParam.put("upstream_term", payCopy);
            tradeParam.put("downstream_term", recCopy);
            modelParams.put("tradeParam", JSONObject.toJSONString(tradeParam));
        }

        // 缓存查询, 组合去重
        try {
            Iterator<Map<String, String>> cacheIterator = modelParamsList.iterator();
            while (cacheIterator.hasNext()) {
                Map<String, String> modelParams = cacheIterator.next();
                String groupCode = modelParams.get("groupCode");
                String tradeParam = modelParams.get("tradeParam");

                ScreenResult screenResult = queryCache(tradeParam);
                if (screenResult != null) {
                    screenResult.setGroupCode(groupCode);
                    list.add(screenResult);
                    cacheIterator.remove();
                }
            }
        } catch (Exception e) {
            logger.warn("缓存数据查询失败", e);
        }

        // 结果缓存
        if (!list.isEmpty()) {
            // cacheResult carries every result settled here, whether failed, undetermined or read
            // from cache, not only cache hits.
            map.put("cacheResult", JSONObject.toJSONString(list));
        }

        if (!modelParamsList.isEmpty()) {
            List<Map<String, String>> paramList = new ArrayList<>();
            Map<String, List<String>> groupCodeMap = new LinkedHashMap<>(16);
            // Groups with the same key share one request. For example, paycondition 5,
            // reccondition 7 and both payments T/T give key [5, 7, T/T, T/T]; if G1 and G2 both
            // produce it, only G1 is sent and repeatGroupCode becomes {G1:[G2]}.
            modelParamsList.stream()
                    .collect(Collectors.groupingBy(v -> Arrays.asList(v.getOrDefault("paycondition", ""), v.getOrDefault("reccondition", ""),
                            v.getOrDefault("upPayment", ""), v.getOrDefault("downPayment", "")), LinkedHashMap::new, Collectors.toList()))
                    .forEach((key, groupItems) -> {
                        if (!groupItems.isEmpty()) {
                            Map<String, String> firstItem = groupItems.get(0);
                            paramList.add(firstItem);
                            if (groupItems.size() > 1) {
                                List<String> codes = groupItems.stream().skip(1).map(v -> v.get("groupCode")).collect(Collectors.toList());
                                groupCodeMap.put(firstItem.get("groupCode"), codes);
                            }
                        }
                    });
            map.put("modelParams", JSONObject.toJSONString(paramList));
            if (!groupCodeMap.isEmpty()) {
                map.put("repeatGroupCode", JSONObject.toJSONString(groupCodeMap));
            }
        }

        // 返回执行结果
        return map;
    }

    /**
     * Returns null on a blank or missing cache value. A found value is parsed back into a
     * ScreenResult, whose group code the caller then replaces.
     */
    private ScreenResult queryCache(String tradeParam) {
        String key = "trade_screening-RS003-" + tradeParam;
        String cachedJson = DistributedCache.get(key);
        if (StringUtils.isNotBlank(cachedJson)) {
            return JSONObject.parseObject(cachedJson, ScreenResult.class);
        }
        return null;
    }
}
