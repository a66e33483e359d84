/*
 * Screens each trade chain, keyed by group code, for internal circular trading: one company buys
 * and sells the same material, buying from a party that is not a known organization and selling to
 * one that is. All rows for the requested groups are loaded once. Every non-blank counterparty
 * from both legs is then resolved against organization names in a single query before the
 * per-group loop runs. Each group always yields two results, an "up" one and a "down" copy, with
 * the same status, result and detail.
 */
package kd.fi.psa.faketran.business.service.gptaction.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.psa.faketran.business.service.gptaction.GeneralScreeningQueryHelper;
import kd.fi.psa.faketran.business.service.gptaction.GeneralScreeningService;
import kd.fi.psa.faketran.business.service.gptaction.ScreenResult;

import org.apache.commons.lang.StringUtils;

/**
 * @description 内部循环交易
 */
public class CircularTradingServiceImpl implements GeneralScreeningService {

    private final static Log logger = LogFactory.getLog(CircularTradingServiceImpl.class);

    @Override
    public List<ScreenResult> invokeAction(String screenItemNumber, List<String> groupCodeList) {
        Map<String, List<DynamicObject>> dynamicObjects = GeneralScreeningQueryHelper.queryRiskDataSet(groupCodeList);
        List<ScreenResult> list = new ArrayList<>();
        // Counterparties of every leg in every group are gathered here so that organizations are
        // looked up in one call, not once per group.
        Set<String> counterpartyNames = new HashSet<>();//用户判断贸易对手是组织还是供应商
        dynamicObjects.values().stream().flatMap(Collection::stream)
                .map(dy -> dy.getString("tracounterparty"))
                .filter(StringUtils::isNotBlank)
                .forEach(counterpartyNames::add);
        // The lambda below reads orgSet. A counterparty in it counts as an organization, and one
        // absent from it counts as an outside party.
        Set<String> orgSet = GeneralScreeningQueryHelper.queryOrgNames(counterpartyNames);

        dynamicObjects.forEach((groupcode, dylist) -> {
            DynamicObject upDy = null;
            DynamicObject downDy = null;
            // If several rows share a transprocess value, the last one wins. Rows with any value
            // other than "up" or "down" are ignored.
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
            // Failure is the default and stays only when a leg is missing. In that case no result
            // value is set.
            screenResult.setStatus("failure");
            screenResult.setTransProcess("up");
            screenResult.setScreenItemNumber(screenItemNumber);

            if (upDy != null && downDy != null) {
                screenResult.setStatus("success");
                screenResult.setResult("normal_trade");

                String upCompany = upDy.getString("tracompany");
                String downCompany = downDy.getString("tracompany");
                String upMaterial = upDy.getString("tarmaterial");
                String downMaterial = downDy.getString("tarmaterial");
                String upCounterparty = upDy.getString("tracounterparty");
                String downCounterparty = downDy.getString("tracounterparty");
                // A blank in any of the six fields marks the chain "undetem_trade" instead of
                // "normal_trade". It also keeps the equals calls below from seeing null.
                boolean undetermined = StringUtils.isBlank(upCompany) ||
                        StringUtils.isBlank(downCompany) ||
                        StringUtils.isBlank(upMaterial) ||
                        StringUtils.isBlank(downMaterial) ||
                        StringUtils.isBlank(upCounterparty) ||
                        StringUtils.isBlank(downCounterparty);
                if (undetermined) {
                    logger.warn("贸易链存在特征参数值为空。screenItemNumber:{},groupcode:{},upCompany:{},downCompany:{},upMaterial:{},downMaterial:{},upCounterparty:{},downCounterparty:{}",
                            screenItemNumber, groupcode, upCompany, downCompany, upMaterial, downMaterial, upCounterparty, downCounterparty);
                    // The resource key is the one the other screening services use for the same
                    // message.
                    String msg = ResManager.loadKDString("贸易链存在特征参数值不符合判定逻辑。", "NoSubstantiveBusinessService_0", "fi-psa-faketran");
                    screenResult.setResult("undetem_trade");
                    screenResult.setResultDetail(msg);
                } else {

                    boolean isEqualCompany = upCompany.equals(downCompany);
                    boolean isEqualMaterial = upMaterial.equals(downMaterial);
                    boolean upCounterpartyNotOrg = !orgSet.contains(upCounterparty);
                    boolean downCounterpartyIsOrg = orgSet.contains(downCounterparty);

                    // All four conditions must hold. Example: company A buys steel from S, which
                    // is not in orgSet, and sells steel to B, which is in orgSet, giving
                    // "suspect_trade". If S were also an organization, the result stays
                    // "normal_trade".
                    if (isEqualCompany && isEqualMaterial && upCounterpartyNotOrg && downCounterpartyIsOrg) {
                        screenResult.setResult("suspect_trade");
                        // The placeholders are filled in order with the buying company, the
                        // material and the down leg's counterparty.
                        String msg = ResManager.loadKDString("子公司%1$s采购%2$s，销售给子公司%3$s，存在内部循环贸易风险。", "CircularTradingServiceImpl_0", "fi-psa-faketran", upCompany, upMaterial, downCounterparty);
                        screenResult.setResultDetail(msg);
                    }
                }
            } else {
                // A group without both legs is still reported, as two failure results.
                logger.error("upDy == null || downDy == null。screenItemNumber:{},groupcode:{}", screenItemNumber, groupcode);
            }

            // The copy is taken after every setter has run, so the pair differ only in
            // transProcess. The up result is added before the down one.
            ScreenResult screenResultCopy = screenResult.copy();
            screenResultCopy.setTransProcess("down");
            list.add(screenResult);
            list.add(screenResultCopy);
        });
        return list;
    }
}
