/*
 * Adds the fields start, end, isrelation, createtime, relationpath, beginpoint, arrivepoint and
 * relationtype to the loaded field keys for the save operation. It also registers
 * RiskCompanySaveValidator, so records that fail that validator are kept out of the save.
 */
package kd.fi.psa.faketran.opplugin;

import java.util.List;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.fi.psa.faketran.opplugin.validator.RiskCompanySaveValidator;

public class RiskCompanySaveOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e){
        super.onPreparePropertys(e);
        List<String> list = e.getFieldKeys();
        list.add("start");
        list.add("end");
        list.add("isrelation");
        list.add("createtime");
        list.add("relationpath");
        list.add("beginpoint");
        list.add("arrivepoint");
        list.add("relationtype");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e){
        super.onAddValidators(e);
        // The validator is added after the base class registers its own.
        e.addValidator(new RiskCompanySaveValidator());
    }
}
