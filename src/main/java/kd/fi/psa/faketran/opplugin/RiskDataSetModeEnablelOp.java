/*
 * Adds the entry rows with ismatchcond, upfield and downfield to the loaded fields for the enable
 * operation. It also registers RiskDataSetModelEnableValidator, so only records that pass it go on
 * to be enabled.
 */
package kd.fi.psa.faketran.opplugin;

import java.util.List;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.fi.psa.faketran.opplugin.validator.RiskDataSetModelEnableValidator;

public class RiskDataSetModeEnablelOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        List<String> list = e.getFieldKeys();
        list.add("entry");
        list.add("ismatchcond");
        list.add("upfield");
        list.add("downfield");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e){
        e.addValidator(new RiskDataSetModelEnableValidator());
    }
}
