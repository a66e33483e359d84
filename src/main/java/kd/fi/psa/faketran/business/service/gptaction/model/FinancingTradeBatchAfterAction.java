/*
 * Merges batch trade-screening results from three inputs: model results, copies of those results
 * for repeated group codes, and results already taken from cache. The merged list is then emitted
 * twice, tagged "up" and "down", as JSON under "tradeResult".
 */
package kd.fi.psa.faketran.business.service.gptaction.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.form.gpt.IGPTAction;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.psa.faketran.business.service.gptaction.ScreenResult;

import org.apache.commons.lang.StringUtils;

/**
 * 异常融资数据获取后置操作 GPT自定义操作实现类
 */
public class FinancingTradeBatchAfterAction implements IGPTAction {
    private static final Log logger = LogFactory.getLog(FinancingTradeBatchAfterAction.class);

    @Override
    public Map<String, String> invokeAction(String action, Map<String, String> params) {
        logger.info("invokeAction action: {}, 执行自定义操作取数, params: {}", action, JSONObject.toJSONString(params));
        Map<String, String> map = new HashMap<>();

        // 模型结果
        String idleModelResult = params.get("tradeModelResult");
        // 缓存结果
        String idleCacheResult = params.get("tradeCacheResult");
        // 重复组
        String tradeRepeatGroupCode = params.get("tradeRepeatGroupCode");

        List<ScreenResult> list = new ArrayList<>();

        // Model results come first, because the repeat-group step below only copies from them.
        if(StringUtils.isNotBlank(idleModelResult)){
            List<ScreenResult> idleModelResultList = JSONObject.parseArray(idleModelResult, ScreenResult.class);
            list.addAll(idleModelResultList);
        }

        if(StringUtils.isNotBlank(tradeRepeatGroupCode)){
            // 重复key
            Map<String, List<String>> groupCodeMap = JSONObject.parseObject(tradeRepeatGroupCode, new TypeReference<Map<String, List<String>>>() {
            });
            // 已执行groupCode
            Map<String, ScreenResult> collect = list.stream().collect(Collectors.toMap(ScreenResult::getGroupCode, v -> v));
            // 执行groupCode相同结果
            groupCodeMap.forEach((k, codeList) -> codeList.forEach(code -> {
                // Each entry maps a group code k to other codes that share its result. Each code
                // gets a copy of k's model result with its own group code. When k has no model
                // result, nothing is added.
                ScreenResult screenResult1 = collect.get(k);
                if (screenResult1 == null) {
                    return;
                }
                ScreenResult screenResultCopy1 = screenResult1.copy();
                screenResultCopy1.setGroupCode(code);
                list.add(screenResultCopy1);
            }));
        }

        // Cache results are added only after the copy step, so they are never copied to repeated
        // groups.
        if(StringUtils.isNotBlank(idleCacheResult)){
            List<ScreenResult> idleCacheResultList = JSONObject.parseArray(idleCacheResult, ScreenResult.class);
            list.addAll(idleCacheResultList);
        }

        if(list.isEmpty()){
            // When all inputs are blank, an empty map is returned and "tradeResult" is absent.
            return map;
        }

        List<ScreenResult> list1 = new ArrayList<>(10);
        // Each result is output twice, tagged "up" and then as a copy tagged "down". For example,
        // 2 results give 4 entries.
        for (ScreenResult screenResult : list) {
            screenResult.setTransProcess("up");
            ScreenResult screenResultCopy = screenResult.copy();
            screenResultCopy.setTransProcess("down");
            list1.add(screenResult);
            list1.add(screenResultCopy);
        }
        map.put("tradeResult", JSONObject.toJSONString(list1));

        return map;
    }

}
