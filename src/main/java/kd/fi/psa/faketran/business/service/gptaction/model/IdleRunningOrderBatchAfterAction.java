/*
 * Gathers RS004 results from three sources: model answers, copies for group codes that shared a
 * model request, and results settled before the model. It then emits each result twice, once
 * marked up and once down, under idleResult. The repeat map has the same shape as repeatGroupCode
 * from the batch-before action: representative group code to the codes that reuse its answer.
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
 * 闲置或空转单据识别(批量结果解析)
 */
public class IdleRunningOrderBatchAfterAction implements IGPTAction {

    private static final Log logger = LogFactory.getLog(IdleRunningOrderBatchAfterAction.class);

    public Map<String, String> invokeAction(String action, Map<String, String> params) {
        logger.info("invokeAction action: {}, 执行自定义操作取数, params: {}", action, JSONObject.toJSONString(params));
        Map<String, String> map = new HashMap<>();

        String idleModelResult = params.get("idleModelResult");
        String idleCacheResult = params.get("idleCacheResult");
        String idleRepeatGroupCode = params.get("idleRepeatGroupCode");

        List<ScreenResult> list = new ArrayList<>();
        if (StringUtils.isNotBlank(idleModelResult)) {
            List<ScreenResult> idleModelResultList = JSONObject.parseArray(idleModelResult, ScreenResult.class);
            list.addAll(idleModelResultList);
        }

        if (StringUtils.isNotBlank(idleRepeatGroupCode)) {
            Map<String, List<String>> groupCodeMap = JSONObject.parseObject(idleRepeatGroupCode, new TypeReference<Map<String, List<String>>>() {
            });
            // This map is built before cached results are added, so only model answers can be
            // copied to repeat codes. Two model answers with the same group code make toMap throw
            // IllegalStateException.
            Map<String, ScreenResult> resultByGroupCode = list.stream().collect(Collectors.toMap(ScreenResult::getGroupCode, v -> v));
            groupCodeMap.forEach((k, codeList) -> codeList.forEach(code -> {
                ScreenResult screenResult = resultByGroupCode.get(k);
                // A representative with no model answer is skipped, so its repeat codes get no
                // result.
                if (screenResult != null) {
                    ScreenResult screenResultCopy = screenResult.copy();
                    screenResultCopy.setGroupCode(code);
                    list.add(screenResultCopy);
                }
            }));
        }

        if (StringUtils.isNotBlank(idleCacheResult)) {
            List<ScreenResult> idleCacheResultList = JSONObject.parseArray(idleCacheResult, ScreenResult.class);
            list.addAll(idleCacheResultList);
        }

        if (list.isEmpty()) {
            return map;
        }

        // 每条结果拆分为上游、下游两条
        List<ScreenResult> upDownResults = new ArrayList<>(10);
        for (ScreenResult screenResult : list) {
            // The original object is marked up and reused; only the down entry is a copy.
            screenResult.setTransProcess("up");

            ScreenResult screenResultCopy = screenResult.copy();
            screenResultCopy.setTransProcess("down");

            upDownResults.add(screenResult);
            upDownResults.add(screenResultCopy);
        }

        map.put("idleResult", JSONObject.toJSONString(upDownResults));
        return map;
    }
}
