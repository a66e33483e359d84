/*
 * Merges the outputs of the separate screening branches into one list for the GPT flow. Each of
 * the five result parameters (service, idle, not-main, trade and relation) is optional. Every
 * non-blank one is parsed as a JSON array of ScreenResult and appended in a fixed order, and the
 * combined list is returned as a JSON string under the data key.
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

import org.apache.commons.lang.StringUtils;

/**
 * 指令响应处理--【3、LLM 获取到筛查结果，合并各项结果】
 *
 */
public class GeneralScreeningMergeAction implements IGPTAction {

    private static final Log logger = LogFactory.getLog(GeneralScreeningMergeAction.class);

    @Override
    public Map<String, String> invokeAction(String action, Map<String, String> params) {

        logger.info("invokeAction action: {}, 执行自定义操作取数, params: {}", action, JSONObject.toJSONString(params));

        Map<String, String> map = new HashMap<>();

        String serviceResult = params.get(SERVICE_RESULT);
        String idleResult = params.get(IDLE_RESULT);
        String notMainResult = params.get(NOT_MAIN_RESULT);
        String tradeResult = params.get(TRADE_RESULT);
        String relationResult = params.get(RELATION_RESULT);
        // The append order is service, idle, not-main, trade, relation, whatever order the
        // parameters arrive in, and duplicates across branches are kept.
        List<ScreenResult> list= new ArrayList<>();
        // Blank or missing parameters are skipped, so e.g. only tradeResult set yields just its
        // entries, and with none set the output is an empty JSON array.
        if (StringUtils.isNotBlank(serviceResult)) {
            List<ScreenResult> serviceResultList = JSONObject.parseArray(serviceResult, ScreenResult.class);
            list.addAll(serviceResultList);
        }
        if (StringUtils.isNotBlank(idleResult)) {
            List<ScreenResult> idleResultList = JSONObject.parseArray(idleResult, ScreenResult.class);
            list.addAll(idleResultList);
        }
        if (StringUtils.isNotBlank(notMainResult)) {
            List<ScreenResult> notMainResultList = JSONObject.parseArray(notMainResult, ScreenResult.class);
            list.addAll(notMainResultList);
        }
        if (StringUtils.isNotBlank(tradeResult)) {
            List<ScreenResult> tradeResultList = JSONObject.parseArray(tradeResult, ScreenResult.class);
            list.addAll(tradeResultList);
        }
        if (StringUtils.isNotBlank(relationResult)) {
            List<ScreenResult> relationResultList = JSONObject.parseArray(relationResult, ScreenResult.class);
            list.addAll(relationResultList);
        }
        // The list is serialized again, so the output is one JSON array rather than the input
        // strings joined together.
        map.put(GeneralScreeningConst.DATA, JSONObject.toJSONString(list));
        return map;

    }

}
