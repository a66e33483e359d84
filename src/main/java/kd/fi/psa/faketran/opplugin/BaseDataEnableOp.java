/*
 * Sets status to "C" on every record of the operation inside its transaction. onPreparePropertys
 * adds status to the loaded field keys so the records carry that field when
 * beginOperationTransaction overwrites it.
 */
package kd.fi.psa.faketran.opplugin;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;

public class BaseDataEnableOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e){
        super.onPreparePropertys(e);
        List<String> lst =e.getFieldKeys();
        lst.add("status");
    }

    public void beginOperationTransaction(BeginOperationTransactionArgs e){
        DynamicObject[] datas = e.getDataEntities();
        // Every record is changed, with no check of its current status value.
        for(DynamicObject data : datas){
            data.set("status", "C");
        }
    }
}
