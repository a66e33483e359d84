/*
 * Turns the model's verdict for one idle-risk trade pair (screen item RS004) into a ScreenResult,
 * serialized as JSON under modelResult. A result of "true" or "false", in any case, maps to
 * suspect_trade or normal_trade. That success is also written to the distributed cache, keyed by
 * the upstream and downstream addresses. Any other value, null included, yields status failure and
 * skips the cache.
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
 * 闲置风险 - AI建模 后置处理
 */
public class IdleRunningOrderModelAfterAction implements IGPTAction {

    private static final Log logger = LogFactory.getLog(IdleRunningOrderModelAfterAction.class);

    @Override
    public Map<String, String> invokeAction(String action, Map<String, String> params) {
        logger.info("invokeAction action: {}, 执行自定义操作取数, params: {}",
                action, JSONObject.toJSONString(params));
        Map<String, String> map = new HashMap<>();
        String groupCode = params.get("groupCode");
        String upstreamAddr = params.get("upstreamAddr");
        String downstreamAddr = params.get("downstreamAddr");
        String result = params.get("result");
        String resultDetail = params.get("resultDetail");
        ScreenResult screenResult = new ScreenResult();
        screenResult.setGroupCode(groupCode);
        screenResult.setStatus("success");
        screenResult.setScreenItemNumber("RS004");
        // Status starts as success and is only downgraded in the else branch, so a failed cache
        // write below still returns success.
        if ("true".equalsIgnoreCase(result) || "false".equalsIgnoreCase(result)) {
            String trade = "true".equalsIgnoreCase(result) ? "suspect_trade" : "normal_trade";
            screenResult.setResult(trade);
            screenResult.setResultDetail(resultDetail);
            try {
                putCache(upstreamAddr, downstreamAddr, screenResult);
            } catch (Exception e) {
                logger.warn("缓存数据写入失败", e);
            }
        } else {
            logger.error("模型返回结果有误，action {}，params：{}，result：{}",
                    action, params, result);
            screenResult.setStatus("failure");
        }
        map.put("modelResult", JSONObject.toJSONString(screenResult));
        return map;
    }

    /**
     * Key example: addresses A and B give trade_screening-RS004-A-B; a null address becomes the
     * text null inside the key.
     */
    private void putCache(String upLocation, String downLocation, ScreenResult screenResult) {
        // trade_screening-RS004-{upLocation}-{downLocation}
        // 插入缓存
        String key = "trade_screening-RS004-" + upLocation + "-" + downLocation;
        DistributedCache.set(key, JSONObject.toJSONString(screenResult));
    }
}
