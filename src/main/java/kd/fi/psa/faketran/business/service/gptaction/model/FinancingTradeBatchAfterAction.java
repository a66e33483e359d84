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
        String tradeModelResult = params.get("tradeModelResult");
        // 缓存结果
        String tradeCacheResult = params.get("tradeCacheResult");
        // 重复组
        String tradeRepeatGroupCode = params.get("tradeRepeatGroupCode");

        List<ScreenResult> list = new ArrayList<>();

        // Model results come first, because the repeat-group step below only copies from them.
        if(StringUtils.isNotBlank(tradeModelResult)){
            List<ScreenResult> tradeModelResultList = JSONObject.parseArray(tradeModelResult, ScreenResult.class);
            list.addAll(tradeModelResultList);
        }

        if(StringUtils.isNotBlank(tradeRepeatGroupCode)){
            // 重复key
            Map<String, List<String>> groupCodeMap = JSONObject.parseObject(tradeRepeatGroupCode, new TypeReference<Map<String, List<String>>>() {
            });
            // 已执行groupCode
            Map<String, ScreenResult> resultByGroupCode = list.stream().collect(Collectors.toMap(ScreenResult::getGroupCode, v -> v));
            // 执行groupCode相同结果
            groupCodeMap.forEach((k, codeList) -> codeList.forEach(code -> {
                // Each entry maps a group code k to other codes that share its result. Each code
                // gets a copy of k's model result with its own group code. When k has no model
                // result, nothing is added.
                ScreenResult modelResult = resultByGroupCode.get(k);
                if (modelResult == null) {
                    return;
                }
                ScreenResult modelResultCopy = modelResult.copy();
                modelResultCopy.setGroupCode(code);
                list.add(modelResultCopy);
            }));
        }

        // Cache results are added only after the copy step, so they are never copied to repeated
        // groups.
        if(StringUtils.isNotBlank(tradeCacheResult)){
            List<ScreenResult> tradeCacheResultList = JSONObject.parseArray(tradeCacheResult, ScreenResult.class);
            list.addAll(tradeCacheResultList);
        }

        if(list.isEmpty()){
            // When all inputs are blank, an empty map is returned and "tradeResult" is absent.
            return map;
        }

        List<ScreenResult> upDownResults = new ArrayList<>(10);
        // Each result is output twice, tagged "up" and then as a copy tagged "down". For example,
        // 2 results give 4 entries.
        for (ScreenResult screenResult : list) {
            screenResult.setTransProcess("up");
            ScreenResult screenResultCopy = screenResult.copy();
            screenResultCopy.setTransProcess("down");
            upDownResults.add(screenResult);
            upDownResults.add(screenResultCopy);
        }
        map.put("tradeResult", JSONObject.toJSONString(upDownResults));

        return map;
    }

}
