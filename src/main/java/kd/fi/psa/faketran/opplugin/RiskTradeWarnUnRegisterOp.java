/*
 * For each record that passed validation, deletes the PsaRiskTradeWarn operation business rule
 * from the bill entity referenced by billentity. This happens in
 * beforeExecuteOperationTransaction, before the operation's own transaction runs.
 */
package kd.fi.psa.faketran.opplugin;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.servicehelper.OpBizRuleSetServiceHelper;

public class RiskTradeWarnUnRegisterOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e){
        super.onPreparePropertys(e);
        List<String> list =e.getFieldKeys();
        list.add("billentity");
    }

    public void beforeExecuteOperationTransaction(BeforeOperationArgs args){
        for(ExtendedDataEntity dataEntity : args.getValidExtDataEntities()){
            DynamicObject billEntity = dataEntity.getDataEntity().getDynamicObject("billentity");
            // The referenced bill's primary key, as text, identifies which bill's rule set is
            // deleted; no bill entity gives an empty key.
            String billNumber = billEntity == null ? "" : String.valueOf(billEntity.getPkValue());
            // An empty key skips the record without an error; the rule is removed by name alone,
            // whatever operation key it was bound to.
            if(StringUtils.isNotEmpty(billNumber)){
                OpBizRuleSetServiceHelper.deleteOpBizRuleSet(billNumber, "PsaRiskTradeWarn");
            }
        }
    }
}
