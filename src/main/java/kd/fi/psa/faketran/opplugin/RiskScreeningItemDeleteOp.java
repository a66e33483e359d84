/*
 * Adds the modelentity entry and its datasetmodel field to the loaded fields for delete, and
 * registers RiskScreenItemDeleteValidator to decide which screening items may be deleted.
 */
package kd.fi.psa.faketran.opplugin;

import java.util.List;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.fi.psa.faketran.opplugin.validator.RiskScreenItemDeleteValidator;

public class RiskScreeningItemDeleteOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e){
        super.onPreparePropertys(e);
        List<String> list =e.getFieldKeys();
        list.add("modelentity");
        // The dotted key loads the datasetmodel field of each modelentity row, not a top-level
        // field.
        list.add("modelentity.datasetmodel");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new RiskScreenItemDeleteValidator());
    }

}
