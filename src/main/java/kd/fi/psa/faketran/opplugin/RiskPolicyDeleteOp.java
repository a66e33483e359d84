/*
 * Adds id and name to the loaded fields for delete and registers RiskPolicyDeleteValidator, so
 * only policies that pass it are deleted.
 */
package kd.fi.psa.faketran.opplugin;

import java.util.List;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.fi.psa.faketran.opplugin.validator.RiskPolicyDeleteValidator;

public class RiskPolicyDeleteOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e){
        super.onPreparePropertys(e);
        List<String> list =e.getFieldKeys();
        list.add("id");
        list.add("name");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new RiskPolicyDeleteValidator());
    }
}
