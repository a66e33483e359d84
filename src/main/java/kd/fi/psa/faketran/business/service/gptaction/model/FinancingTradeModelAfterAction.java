/*
 * Turns one model answer for RS003 into a ScreenResult under modelResult. true becomes
 * suspect_trade and false becomes normal_trade, ignoring case; any other text gives status failure
 * with no result. Only decided results are written to DistributedCache, under the prefix
 * FinancingTradeBatchBeforeAction reads, so a later batch with an identical trade parameter is
 * settled from cache.
 */
package kd.fi.psa.faketran.business.service.gptaction.model;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.gpt.IGPTAction;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.psa.faketran.business.service.gptaction.DistributedCache;
import kd.fi.psa.faketran.business.service.gptaction.ScreenResult;

/**
 * 金融条款业务实质审核(AI结果解析)
 */
public class FinancingTradeModelAfterAction implements IGPTAction {

    private static final Log logger = LogFactory.getLog(FinancingTradeModelAfterAction.class);

    public Map<String, String> invokeAction(String action, Map<String, String> params) {
        logger.info("invokeAction action: {}, 执行自定义操作取数, params: {}", action, JSONObject.toJSONString(params));
        Map<String, String> map = new HashMap<>();

        String groupCode = params.get("groupCode");
        String tradeParam = params.get("tradeParam");
        String result = params.get("result");
        String resultDetail = params.get("resultDetail");

        ScreenResult screenResult = new ScreenResult();
        screenResult.setGroupCode(groupCode);
        screenResult.setStatus("success");
        screenResult.setScreenItemNumber("RS003");

        // A null result also lands here, since equalsIgnoreCase returns false for null. Failures
        // are never cached, so the same inputs reach the model again next time.
        if (!"true".equalsIgnoreCase(result) && !"false".equalsIgnoreCase(result)) {
            logger.error("模型返回结果有误，action {}，params：{}，result：{}", action, params, result);
            screenResult.setStatus("failure");
        } else {
            // true=可疑贸易链，false=一般贸易链
            String trade = "true".equalsIgnoreCase(result) ? "suspect_trade" : "normal_trade";
            screenResult.setResult(trade);
            screenResult.setResultDetail(resultDetail);

            // A cache write failure is only logged; the result is still returned.
            try {
                putCache(tradeParam, screenResult);
            } catch (Exception e) {
                logger.warn("缓存数据写入失败", e);
            }
        }

        map.put("modelResult", JSONObject.toJSONString(screenResult));
        return map;
    }

    private void putCache(String tradeParam, ScreenResult screenResult) {
        String key = "trade_screening-RS003-" + tradeParam;
        DistributedCache.set(key, JSONObject.toJSONString(screenResult));
    }
}
