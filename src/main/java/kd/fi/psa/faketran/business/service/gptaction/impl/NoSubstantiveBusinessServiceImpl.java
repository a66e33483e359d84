/*
 * Screens each trade chain for lack of commercial substance: one company buys and sells the same
 * material at a gross margin below a configured threshold. The threshold is read first, and a
 * missing or zero value aborts the whole call before any chain data is queried. For each group the
 * up and down legs are found, and the margin is computed as (down price − up price) / up price to
 * four decimals and compared with the threshold. Each group yields an "up" result and a "down"
 * copy.
 */
package kd.fi.psa.faketran.business.service.gptaction.impl;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.psa.faketran.business.service.gptaction.GeneralScreeningConst;
import kd.fi.psa.faketran.business.service.gptaction.GeneralScreeningQueryHelper;
import kd.fi.psa.faketran.business.service.gptaction.GeneralScreeningService;
import kd.fi.psa.faketran.business.service.gptaction.ScreenResult;

import org.apache.commons.lang.StringUtils;

/**
 * @description 缺乏商业实质
 */
public class NoSubstantiveBusinessServiceImpl implements GeneralScreeningService {

    private final static Log logger = LogFactory.getLog(NoSubstantiveBusinessServiceImpl.class);

    @Override
    public List<ScreenResult> invokeAction(String screenItemNumber, List<String> groupCodeList) {
        BigDecimal marginThreshold = GeneralScreeningQueryHelper.queryRiskParam();
        // The exception stops the screening for all groups at once. No partial list is returned.
        if (marginThreshold == null || marginThreshold.compareTo(BigDecimal.ZERO) == 0) {
            throw new KDBizException(new ErrorCode("gmt", "gmt param == null"));
        }

        Map<String, List<DynamicObject>> dynamicObjects = GeneralScreeningQueryHelper.queryRiskDataSet(groupCodeList);
        List<ScreenResult> list = new ArrayList<>();
        dynamicObjects.forEach((groupcode, dylist) -> {
            DynamicObject upDy = null;
            DynamicObject downDy = null;
            // The last row with a given transprocess wins. Rows matching neither "up" nor "down"
            // are skipped.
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
            // Failure stays only when a leg is missing. The result value is then left unset.
            screenResult.setStatus("failure");
            screenResult.setTransProcess("up");
            if (upDy != null && downDy != null) {
                screenResult.setStatus("success");
                screenResult.setResult("normal_trade");

                String upCompany = upDy.getString("tracompany");
                String downCompany = downDy.getString("tracompany");
                String upMaterial = upDy.getString("tarmaterial");
                String downMaterial = downDy.getString("tarmaterial");
                BigDecimal upPrice = upDy.getBigDecimal("traprice");
                BigDecimal downPrice = downDy.getBigDecimal("traprice");

                // Zero prices are grouped with blanks as undeterminable. This check must come
                // before the division below, because an up price of zero would make it throw.
                boolean undetermined = StringUtils.isBlank(upCompany) ||
                        StringUtils.isBlank(downCompany) ||
                        StringUtils.isBlank(upMaterial) ||
                        StringUtils.isBlank(downMaterial) ||
                        upPrice == null ||
                        downPrice == null ||
                        upPrice.compareTo(BigDecimal.ZERO) == 0 ||
                        downPrice.compareTo(BigDecimal.ZERO) == 0;

                if (undetermined) {
                    logger.warn("贸易链存在特征参数值为空。screenItemNumber:{},groupcode:{},upCompany:{},downCompany:{},upMaterial:{},downMaterial:{},upPrice:{},downPrice:{}",
                            screenItemNumber, groupcode, upCompany, downCompany, upMaterial, downMaterial, upPrice, downPrice);
                    // The same message text and key serve every screening service for unusable
                    // chain data.
                    String msg = ResManager.loadKDString("贸易链存在特征参数值不符合判定逻辑。", "NoSubstantiveBusinessService_0", "fi-psa-faketran");
                    screenResult.setResult("undetem_trade");
                    screenResult.setResultDetail(msg);
                } else {
                    boolean isEqualCompany = upCompany.equals(downCompany);
                    boolean isEqualMaterial = upMaterial.equals(downMaterial);
                    // The margin is rounded HALF_UP to four decimals. Example: up price 100, down
                    // price 103 gives 3/100 = 0.0300. Up 300 and down 301 gives 0.00333…, rounded
                    // to 0.0033.
                    BigDecimal grossMargin = downPrice.subtract(upPrice).divide(upPrice, GeneralScreeningConst.SCALE, RoundingMode.HALF_UP);
                    // The test is strictly less than, so a margin equal to the threshold stays
                    // "normal_trade". With a threshold of 0.05, the 0.0300 example is flagged. A
                    // different company or material keeps the chain normal whatever the margin.
                    if (isEqualCompany && isEqualMaterial && grossMargin.compareTo(marginThreshold) < 0) {
                        //该笔贸易的毛利率是%1$s，低于%2$s，疑似缺乏商业实质。
                        screenResult.setResult("suspect_trade");
                        // The detail shows the margin as the rounded ratio, such as 0.0300, next
                        // to the threshold as stored.
                        String msg = ResManager.loadKDString("该笔贸易的毛利率是%1$s，低于%2$s，疑似缺乏商业实质。", "NoSubstantiveBusinessService_1", "fi-psa-faketran", grossMargin, marginThreshold);
                        screenResult.setResultDetail(msg);
                    }
                }
            } else {
                // The chain is still reported, as two failure results.
                logger.error("upDy == null || downDy == null。screenItemNumber:{},groupcode:{}", screenItemNumber, groupcode);
            }

            // The copy is made once all fields are final, so the pair differ only in transProcess.
            ScreenResult screenResultCopy = screenResult.copy();
            screenResultCopy.setTransProcess("down");
            list.add(screenResult);
            list.add(screenResultCopy);
        });
        return list;
    }

}
