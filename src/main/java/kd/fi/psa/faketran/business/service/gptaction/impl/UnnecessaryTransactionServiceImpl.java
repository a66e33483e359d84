/*
 * Screens each trade chain for an unnecessary intermediate link: two different companies handle
 * the same material, and the buying leg's counterparty is not a known organization. Only the
 * counterparties of up legs are collected and resolved against organization names, because the
 * down leg's counterparty plays no part here. For each group the legs are picked out and checked,
 * and the group yields an "up" result plus a "down" copy.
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
 * @description 不必要的交易环节
 */
public class UnnecessaryTransactionServiceImpl implements GeneralScreeningService {

    private final static Log logger = LogFactory.getLog(UnnecessaryTransactionServiceImpl.class);

    @Override
    public List<ScreenResult> invokeAction(String screenItemNumber, List<String> groupCodeList) {
        Map<String, List<DynamicObject>> dynamicObjects = GeneralScreeningQueryHelper.queryRiskDataSet(groupCodeList);
        List<ScreenResult> list = new ArrayList<>();
        // Down-leg counterparties are filtered out before this set is filled, so orgSet holds only
        // matches among buying-side parties.
        Set<String> counterpartyNames = new HashSet<>();//用户判断贸易对手是组织还是供应商
        dynamicObjects.values().stream().flatMap(Collection::stream)
                .filter(v -> "up".equals(v.getString("transprocess")))
                .map(dy -> dy.getString("tracounterparty"))
                .filter(StringUtils::isNotBlank)
                .forEach(counterpartyNames::add);
        Set<String> orgSet = GeneralScreeningQueryHelper.queryOrgNames(counterpartyNames);

        dynamicObjects.forEach((groupcode, dylist) -> {
            DynamicObject upDy = null;
            DynamicObject downDy = null;
            // If a transprocess value repeats, the last row wins. Rows with other values are
            // ignored.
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
            screenResult.setStatus("failure");
            screenResult.setTransProcess("up");
            // A missing leg leaves the status at failure with no result value. Both entries are
            // still emitted below.
            if (upDy == null || downDy == null) {
                logger.error("upDy == null || downDy == null。screenItemNumber:{},groupcode:{}", screenItemNumber, groupcode);
            } else {
                screenResult.setStatus("success");
                screenResult.setResult("normal_trade");

                String upCompany = upDy.getString("tracompany");
                String downCompany = downDy.getString("tracompany");
                String upMaterial = upDy.getString("tarmaterial");
                String downMaterial = downDy.getString("tarmaterial");
                String upCounterparty = upDy.getString("tracounterparty");
                // Only five fields are checked. The down counterparty is never read, so a blank
                // one does not make the chain undeterminable.
                boolean undetermined = StringUtils.isBlank(upCompany) ||
                        StringUtils.isBlank(downCompany) ||
                        StringUtils.isBlank(upMaterial) ||
                        StringUtils.isBlank(downMaterial) ||
                        StringUtils.isBlank(upCounterparty);
                if (undetermined) {
                    logger.warn("贸易链存在特征参数值为空。screenItemNumber:{},groupcode:{},upCompany:{},downCompany:{},upMaterial:{},downMaterial:{},upCounterparty:{}",
                            screenItemNumber, groupcode, upCompany, downCompany, upMaterial, downMaterial, upCounterparty);
                    // The message and resource key are shared with the other screening services
                    // for unusable data.
                    String msg = ResManager.loadKDString("贸易链存在特征参数值不符合判定逻辑。", "NoSubstantiveBusinessService_0", "fi-psa-faketran");
                    screenResult.setResult("undetem_trade");
                    screenResult.setResultDetail(msg);
                } else {
                    boolean isEqualCompany = upCompany.equals(downCompany);
                    boolean isEqualMaterial = upMaterial.equals(downMaterial);
                    boolean upCounterpartyNotOrg = !orgSet.contains(upCounterparty);
                    // Example: company A buys copper from S, which is not in orgSet, and company B
                    // sells copper, giving "suspect_trade". If A sold it itself, or S were an
                    // organization, the result stays "normal_trade".
                    if (!isEqualCompany && isEqualMaterial && upCounterpartyNotOrg) {
                        screenResult.setResult("suspect_trade");
                        // The detail names both companies and both materials. The two materials
                        // are equal whenever this branch runs.
                        String msg = ResManager.loadKDString("子公司%1$s采购%2$s，子公司%3$s销售%4$s，但二者未直接交易，增加不必要交易环节。", "UnnecessaryTransactionServiceImpl_0", "fi-psa-faketran", upCompany, upMaterial, downCompany, downMaterial);
                        screenResult.setResultDetail(msg);
                    }
                }
            }

            // The copy is taken after every setter, so the up and down entries differ only in
            // transProcess.
            ScreenResult screenResultCopy = screenResult.copy();
            screenResultCopy.setTransProcess("down");
            list.add(screenResult);
            list.add(screenResultCopy);
        });
        return list;
    }

}
