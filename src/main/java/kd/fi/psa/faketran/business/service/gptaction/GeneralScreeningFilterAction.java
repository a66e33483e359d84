/*
 * Prepares the input of a general screening run for the GPT flow. It requires group codes and a
 * JSON array of screening item numbers, looks up each item's implementing class through
 * GeneralScreeningQueryHelper, and splits the items into those run by a service class and those
 * run by model number. The result map always carries a success flag and, on failure, a message; on
 * success it carries the service map, the model number list, or both, as JSON strings.
 */
package kd.fi.psa.faketran.business.service.gptaction;

import static kd.fi.psa.faketran.business.service.gptaction.GeneralScreeningConst.*;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.gpt.IGPTAction;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

import org.apache.commons.lang3.StringUtils;

/**
 * 指令响应处理--【1、LLM 获取到通用筛查 ，处理入参】
 *
 */
public class GeneralScreeningFilterAction implements IGPTAction {

    private static final Log logger = LogFactory.getLog(GeneralScreeningFilterAction.class);

    @Override
    public Map<String, String> invokeAction(String action, Map<String, String> params) {

        logger.info("invokeAction action: {}, 执行自定义操作取数, params: {}", action, JSONObject.toJSONString(params));

        Map<String, String> map = new HashMap<>();

        // Every failure path returns early with success set to false and a message, so callers can
        // test the success key before reading anything else.
        if (params == null) {
            logger.error("params == null");
            map.put(SUCCESS, FALSE_STR);
            map.put(MSG, "params == null");
            return map;
        }
        String groupCodes = params.get(GROUP_CODES);
        String screenItemNums = params.get(SCREEN_ITEM_NUMS);
        // groupCodes is only checked for presence here and is not copied into the result map.
        if (StringUtils.isBlank(groupCodes) || StringUtils.isBlank(screenItemNums)) {
            logger.error("StringUtils.isBlank(groupCodes) || StringUtils.isBlank(screenItemNums)");
            map.put(SUCCESS, FALSE_STR);
            map.put(MSG, "StringUtils.isBlank(groupCodes) || StringUtils.isBlank(screenItemNums)");
            return map;
        }
        // 获取选中的模型，去模型实体获取对应的 【实现类】 + 【编号】
        List<String> screenItemList = JSONObject.parseArray(screenItemNums, String.class);
        Map<String, String> screenItems = GeneralScreeningQueryHelper.queryScreenItem(screenItemList);
        // 有实现类的筛查项按服务返回，否则按模型编号返回
        Map<String, String> serviceMap = new HashMap<>();
        List<String> modelNumberList = new ArrayList<>();
        // Items with a class name become services and the rest become model numbers; e.g. {A:
        // someClass, B: ""} yields service {A: someClass} and modelNumberList [B].
        screenItems.forEach((number, servicename) -> {
            if(StringUtils.isNotBlank(servicename)) {
                serviceMap.put(number, servicename);
            } else {
                modelNumberList.add(number);
            }
        });
        // If none of the numbers resolves to a screening item, the call counts as a failure.
        if (modelNumberList.isEmpty() && serviceMap.isEmpty()) {
            logger.error("params == null");
            map.put(SUCCESS, FALSE_STR);
            map.put(MSG, "params == null");
            return map;
        }
        map.put(SUCCESS, TRUE_STR);
        // Empty groups are left out of the map, so a caller must treat a missing SERVICE or
        // MODEL_NUMBER_LIST key as none.
        if (!serviceMap.isEmpty()) {
            map.put(SERVICE, JSONObject.toJSONString(serviceMap));
        }
        if (!modelNumberList.isEmpty()) {
            map.put(MODEL_NUMBER_LIST, JSONObject.toJSONString(modelNumberList));
        }
        return map;
    }

}
