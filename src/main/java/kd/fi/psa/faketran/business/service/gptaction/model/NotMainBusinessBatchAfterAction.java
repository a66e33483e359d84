/*
 * Merges the three outputs of a batch RS001 screening run into one list, returned under
 * notMainResult. The list holds, in order, the model verdicts, copies of those verdicts for
 * duplicate trade-chain sides, and results already served from cache. It reads the modelResult
 * strings written by NotMainBusinessModelAfterAction and the repeatGroupCode and cacheResult
 * values written by NotMainBusinessBatchBeforeAction. When every input is blank, the returned map
 * is empty rather than holding an empty array.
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
 * 无实质交易 - 主营业务批量数据处理-AI建模-后置操作
 */
public class NotMainBusinessBatchAfterAction implements IGPTAction {

    private static final Log logger = LogFactory.getLog(NotMainBusinessBatchAfterAction.class);

    @Override
    public Map<String, String> invokeAction(String action, Map<String, String> params) {
        logger.info("invokeAction action: {}, 执行自定义操作取数, params: {}",
                action, JSONObject.toJSONString(params));
        Map<String, String> map = new HashMap<>();
        String notMainModelResult = params.get("notMainModelResult");
        String notMainCacheResult = params.get("notMainCacheResult");
        String notMainRepeatGroupCode = params.get("notMainRepeatGroupCode");

        List<ScreenResult> list = new ArrayList<>();
        if (StringUtils.isNotBlank(notMainModelResult)) {
            // notMainModelResult is a JSON array of strings, each of them itself a JSON array of
            // ScreenResult, so it is parsed twice.
            List<String> modelResultList = JSONObject.parseArray(notMainModelResult, String.class);
            for (String modelResultJson : modelResultList) {
                List<ScreenResult> screenResults = JSONObject.parseArray(modelResultJson, ScreenResult.class);
                list.addAll(screenResults);
            }
        }
        if (StringUtils.isNotBlank(notMainRepeatGroupCode)) {
            // Built only from model results, before cache results are appended, so only a model
            // verdict can be fanned out. Each groupCode-transProcess pair must be unique here,
            // because Collectors.toMap throws IllegalStateException on a duplicate key.
            Map<String, ScreenResult> resultByGroupAndProcess = list.stream().collect(
                    Collectors.toMap(v -> v.getGroupCode() + "-" + v.getTransProcess(), v -> v));
            Map<String, Map<String, List<String>>> repeatGroupCode = JSONObject.parseObject(notMainRepeatGroupCode, new TypeReference<Map<String, Map<String, List<String>>>>() {}.getType());
            // Example: {"A-up":{"up":["C"]}} finds A's up verdict and appends a copy with group
            // code C and direction up; keys with no matching verdict are skipped.
            repeatGroupCode.forEach( (k, v) -> {
                ScreenResult screenResult = resultByGroupAndProcess.get(k);
                if (screenResult != null) {
                    v.forEach( (direction, codes) -> {
                        codes.forEach( code -> {
                            ScreenResult copy = screenResult.copy();
                            copy.setTransProcess(direction);
                            copy.setGroupCode(code);
                            list.add(copy);
                        });
                    });
                }
            });
        }
        if (StringUtils.isNotBlank(notMainCacheResult)) {
            List<ScreenResult> cacheResultList = JSONObject.parseArray(notMainCacheResult, ScreenResult.class);
            list.addAll(cacheResultList);
        }
        if (!list.isEmpty()) {
            map.put("notMainResult", JSONObject.toJSONString(list));
        }
        return map;
    }
}
