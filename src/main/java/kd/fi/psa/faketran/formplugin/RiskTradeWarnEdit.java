/*
 * Keeps the warnop combo in step with the selected billentity. On bind and whenever billentity
 * changes, BillOperationHelper rebuilds the options from that entity's operations of type
 * RISK_TRADE_WARN_LIST.
 */
package kd.fi.psa.faketran.formplugin;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.fi.psa.faketran.common.helper.BillOperationHelper;
import kd.fi.psa.faketran.common.property.OpreatTypeProp;

public class RiskTradeWarnEdit extends AbstractFormPlugin {

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // 设置告警动作下拉框
        setWarnOperationComboItem();
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        // 业务模型
        IDataModel model = this.getModel();
        String propkey = e.getProperty().getName();
        if ("billentity".equals(propkey)) {
            // 单据实体改变，清空选择的警告动作，同时重新设置告警动作下拉列表
            setWarnOperationComboItem();
            // Cleared after the rebuild so a key from the previous entity's operations can't stay
            // selected; it is cleared even when billentity becomes null, where the old combo items
            // stay.
            model.setValue("warnop", null);
        }
    }

    private void setWarnOperationComboItem() {
        DynamicObject billEntity = (DynamicObject) this.getModel().getValue("billentity");
        if (billEntity != null) {
            BillOperationHelper.setOperateComboItem(this.getView(), billEntity.getPkValue().toString(), OpreatTypeProp.RISK_TRADE_WARN_LIST, "warnop");
        }
    }

}
