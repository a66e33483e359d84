/*
 * On save, loads status and enable, then sets status to "C" on each record whose enable value is
 * not "0". Records with enable "0" keep the status they already had.
 */
package kd.fi.psa.faketran.opplugin;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;

public class BaseDataSaveOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e){
        super.onPreparePropertys(e);
        List<String> lst =e.getFieldKeys();
        lst.add("status");
        lst.add("enable");
    }

    public void beginOperationTransaction(BeginOperationTransactionArgs e){
        DynamicObject[] datas = e.getDataEntities();
        for(DynamicObject data : datas){
            String enable = data.getString("enable");
            // A null enable also counts as enabled, because "0".equals(null) is false, so such a
            // record gets status "C" too.
            if(!"0".equals(enable)){
                // 启用的
                data.set("status", "C");
            }
        }
    }
}
