/*
 * Converts one model call's verdicts for an RS001 trade pair into ScreenResults, returned as a
 * JSON array under modelResult. The up and down sides are handled alike, and each is included only
 * when its business parameter is non-blank, so a call with neither yields an empty array.
 * makeResult maps the verdict text and stores each success in the distributed cache under the
 * business and material. NotMainBusinessBatchBeforeAction reads that same key, so later batches
 * with the same pair skip the model.
 */
package kd.fi.psa.faketran.business.service.gptaction.model;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.gpt.IGPTAction;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.psa.faketran.business.service.gptaction.DistributedCache;
import kd.fi.psa.faketran.business.service.gptaction.ScreenResult;

import org.apache.commons.lang.StringUtils;

/**
 * 无实质交易 - 主营业务AI建模-后置操作
 */
public class NotMainBusinessModelAfterAction implements IGPTAction {

    private static final Log logger = LogFactory.getLog(NotMainBusinessModelAfterAction.class);

    @Override
    public Map<String, String> invokeAction(String action, Map<String, String> params) {
        logger.info("invokeAction action: {}, 执行自定义操作取数, params: {}",
                action, JSONObject.toJSONString(params));
        Map<String, String> map = new HashMap<>();
        List<ScreenResult> modelResultList = new ArrayList<>();

        // These parameter names match the up* and down* keys that NotMainBusinessBatchBeforeAction
        // puts in each modelParams entry.
        String upBusiness = params.get("upBusiness");
        if (StringUtils.isNotBlank(upBusiness)) {
            String upGroupCode = params.get("upGroupCode");
            String upTransactionProcess = params.get("upTransactionProcess");
            String upResult = params.get("upResult");
            String upResultDetail = params.get("upResultDetail");
            String upMaterial = params.get("upMaterial");

            ScreenResult screenResult = makeResult(upGroupCode, upTransactionProcess, upBusiness, upMaterial, upResult,
                    upResultDetail, action, params);
            modelResultList.add(screenResult);
        }
        String downBusiness = params.get("downBusiness");
        if (StringUtils.isNotBlank(downBusiness)) {
            String downGroupCode = params.get("downGroupCode");
            String downTransactionProcess = params.get("downTransactionProcess");
            String downResult = params.get("downResult");
            String downResultDetail = params.get("downResultDetail");
            String downMaterial = params.get("downMaterial");

            ScreenResult screenResult = makeResult(downGroupCode, downTransactionProcess, downBusiness, downMaterial, downResult,
                    downResultDetail, action, params);
            modelResultList.add(screenResult);
        }
        map.put("modelResult", JSONObject.toJSONString(modelResultList));
        return map;
    }

    /**
     * Example: business B1 and material M1 give the key trade_screening-RS001-B1-M1, which does
     * not depend on the group code, so every group with that pair shares one entry.
     */
    private void putCache(String business, String material, ScreenResult screenResult) {
        // trade_screening-RS001-{business}-{material}
        // 插入或更新缓存
        String key = "trade_screening-RS001-" + business + "-" + material;
        DistributedCache.set(key, JSONObject.toJSONString(screenResult));
    }

    private ScreenResult makeResult(String groupCode, String transactionProcess, String business, String material,
                                    String result, String resultDetail, String action, Map<String, String> params) {
        ScreenResult screenResult = new ScreenResult();
        screenResult.setGroupCode(groupCode);
        screenResult.setStatus("success");
        screenResult.setScreenItemNumber("RS001");
        screenResult.setTransProcess(transactionProcess);

        // Only "true" or "false", in any case, count as a verdict. Null or any other text sets
        // status failure and nothing is cached, so a bad answer is never reused by later batches.
        if ("true".equalsIgnoreCase(result) || "false".equalsIgnoreCase(result)) {
            String trade = "true".equalsIgnoreCase(result) ? "suspect_trade" : "normal_trade";
            screenResult.setResult(trade);
            screenResult.setResultDetail(resultDetail);
            // A cache error is logged and swallowed, so the verdict is still returned with status
            // success.
            try {
                putCache(business, material, screenResult);
            } catch (Exception e) {
                logger.warn("缓存数据写入失败", e);
            }
        } else {
            logger.error("模型返回结果有误，action {}，params：{}，result：{}",
                    action, params, result);
            screenResult.setStatus("failure");
        }
        return screenResult;
    }
}
