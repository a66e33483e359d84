/*
 * For each record that passed validation, saves an operation business rule named PsaRiskTradeWarn
 * on the bill entity referenced by billentity, bound to the operation key held in warnop. This
 * runs in beforeExecuteOperationTransaction, so the rule is written before the operation's own
 * transaction stores the records. Each record produces its own save call with a single-element
 * operation list.
 */
package kd.fi.psa.faketran.opplugin;

import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.servicehelper.OpBizRuleSetServiceHelper;

public class RiskTradeWarnRegisterOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e){
        super.onPreparePropertys(e);
        List<String> list =e.getFieldKeys();
        list.add("enable");
        list.add("number");
        list.add("warnop");
        list.add("billentity");
    }

    public void beforeExecuteOperationTransaction(BeforeOperationArgs args){
        for(ExtendedDataEntity extendedDataEntity : args.getValidExtDataEntities()){
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            DynamicObject billEntity = dataEntity.getDynamicObject("billentity");
            // The referenced bill entity's primary key, converted to text, is the bill number
            // passed to the rule helper; no bill entity gives an empty number.
            String billNumber = billEntity == null ? "" : String.valueOf(billEntity.getPkValue());
            String warnOp = dataEntity.getString("warnop");
            // When either value is empty the record is skipped silently, with no error added to
            // the operation result.
            if(StringUtils.isNotEmpty(billNumber) && StringUtils.isNotEmpty(warnOp)){
                OpBizRuleSetServiceHelper.saveOpBizRuleSet(billNumber,"PsaRiskTradeWarn", Collections.singletonList(warnOp));
            }
        }
    }
}
