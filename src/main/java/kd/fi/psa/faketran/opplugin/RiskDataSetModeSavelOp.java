/*
 * Adds the upstream and downstream bill entity and bill type, plus the entry rows with
 * featureparam and ismatchcond, to the loaded fields for save. It also registers
 * RiskDataSetModelSaveValidator, whose failures keep records out of the save.
 */
package kd.fi.psa.faketran.opplugin;

import java.util.List;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.fi.psa.faketran.opplugin.validator.RiskDataSetModelSaveValidator;

public class RiskDataSetModeSavelOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        List<String> list = e.getFieldKeys();
        list.add("upbillentity");
        list.add("downbillentity");
        list.add("upbilltype");
        list.add("downbilltype");
        list.add("entry");
        list.add("featureparam");
        list.add("ismatchcond");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e){
        e.addValidator(new RiskDataSetModelSaveValidator());
    }
}
