/*
 * Builds the RS004 batch request by comparing the tralocation of each group's up and down risk
 * rows. Missing rows give failure, a blank location gives undetem_trade, and identical locations
 * give suspect_trade directly. Only groups with two different, non-blank locations become model
 * parameters. These are looked up in DistributedCache by address pair, then deduplicated by that
 * pair: one representative per pair goes into modelParams, and repeatGroupCode lists the group
 * codes sharing it. cacheResult holds every result settled before the model.
 */
package kd.fi.psa.faketran.business.service.gptaction.model;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
 * 闲置或空转单据识别(批量获取请求参数)
 */
public class IdleRunningOrderBatchBeforeAction implements IGPTAction {

    private static final Log logger = LogFactory.getLog(IdleRunningOrderBatchBeforeAction.class);

    public Map<String, String> invokeAction(String action, Map<String, String> params) {
        logger.info("invokeAction action: {}, 执行自定义操作取数, params: {}", action, JSONObject.toJSONString(params));
        Map<String, String> map = new HashMap<>();

        String modelNumberStr = params.get("modelNumberList");
        List<String> modelNumberList = JSONObject.parseArray(modelNumberStr, String.class);
        // Returns an empty map, with no keys at all, when RS004 is not among the requested
        // screening items.
        if (!modelNumberList.contains("RS004")) {
            return map;
        }

        String groupCodes = params.get("groupCodes");
        List<String> groupCodeList = JSONObject.parseArray(groupCodes, String.class);

        Map<String, List<DynamicObject>> dynamicObjects = GeneralScreeningQueryHelper.queryRiskDataSet(groupCodeList);

        List<ScreenResult> list = new ArrayList<>();
        List<Map<String, String>> modelParamsList = new ArrayList<>();

        dynamicObjects.forEach((groupcode, dylist) -> {
            DynamicObject upDy = null;
            DynamicObject downDy = null;
            // If several rows share a transprocess, the last one in the list wins.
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
            // The result starts as failure so the missing-side branch can add it as is; every
            // later branch first switches it to success.
            screenResult.setStatus("failure");
            screenResult.setScreenItemNumber("RS004");

            if (upDy == null || downDy == null) {
                logger.error("upDy == null || downDy == null。screenItemNumber:{},groupcode:{}", "RS004", groupcode);
                // 错误处理
                list.add(screenResult);
                return;
            }

            screenResult.setStatus("success");
            screenResult.setResult("normal_trade");

            String upLocation = upDy.getString("tralocation");
            String downLocation = downDy.getString("tralocation");
            // This is checked before the equality test, so two blank locations are reported as
            // undetermined rather than as the same address.
            boolean undetermined = StringUtils.isBlank(upLocation) || StringUtils.isBlank(downLocation);
            if (undetermined) {
                logger.warn("贸易链存在特征参数值为空。screenItemNumber:{},groupcode:{},upLocation:{},downLocation:{}", "RS004", groupcode, upLocation, downLocation);

                // 地址为空，评估结果为“暂不确定”
                String msg = ResManager.loadKDString("贸易链存在特征参数值不符合判定逻辑。", "NoSubstantiveBusinessService_0", "fi-psa-faketran");
                screenResult.setResult("undetem_trade");
                screenResult.setResultDetail(msg);
                list.add(screenResult);
                return;
            }

            // The comparison is exact and case-sensitive, so addresses that differ only in spacing
            // or case go on to the model.
            if (upLocation.equals(downLocation)) {
                String msg = ResManager.loadKDString("地址相同", "IdleRunningOrderBatchBeforeAction_0", "fi-psa-faketran");

                // 结果处理
                screenResult.setResult("suspect_trade");
                screenResult.setResultDetail(msg);
                list.add(screenResult);
                return;
            }

            // The keys upstreamAddr and downstreamAddr are read back by name in the cache lookup
            // and the grouping below.
            Map<String, String> modelParams = new HashMap<>();
            modelParams.put("groupCode", groupcode);
            modelParams.put("upstreamAddr", upLocation);
            modelParams.put("downstreamAddr", downLocation);
            modelParamsList.add(modelParams);
        });

        // 缓存查询, 组合去重
        try {
            Iterator<Map<String, String>> iterator = modelParamsList.iterator();
            while (iterator.hasNext()) {
                Map<String, String> modelParams = iterator.next();
                String groupCode = modelParams.get("groupCode");
                String upLocation = modelParams.get("upstreamAddr");
                String downLocation = modelParams.get("downstreamAddr");

                ScreenResult screenResult = queryCache(upLocation, downLocation);
                if (screenResult != null) {
                    // The cached answer is reported under the current group code.
                    screenResult.setGroupCode(groupCode);
                    list.add(screenResult);
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            logger.warn("缓存数据查询失败", e);
        }

        // 结果缓存
        if (!list.isEmpty()) {
            map.put("cacheResult", JSONObject.toJSONString(list));
        }

        if (!modelParamsList.isEmpty()) {
            List<Map<String, String>> paramList = new ArrayList<>();
            Map<String, List<String>> groupCodeMap = new LinkedHashMap<>(16);
            // For example, G1 and G2 with upstream A and downstream B share key [A, B], so only G1
            // is sent and repeatGroupCode becomes {G1:[G2]}.
            modelParamsList.stream()
                    .collect(Collectors.groupingBy(v -> Arrays.asList(v.getOrDefault("upstreamAddr", ""), v.getOrDefault("downstreamAddr", "")), LinkedHashMap::new, Collectors.toList()))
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
     * The key is the prefix plus both addresses joined by a hyphen, so A and B give
     * trade_screening-RS004-A-B. A blank or missing value returns null, and nothing in this action
     * writes the key.
     */
    private ScreenResult queryCache(String upLocation, String downLocation) {
        String key = "trade_screening-RS004-" + upLocation + "-" + downLocation;
        String cachedJson = DistributedCache.get(key);
        if (StringUtils.isNotBlank(cachedJson)) {
            return JSONObject.parseObject(cachedJson, ScreenResult.class);
        }
        return null;
    }
}
