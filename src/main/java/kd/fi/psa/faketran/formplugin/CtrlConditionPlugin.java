/*
 * Hides the expression tab page of a newly created form when the caller passes the custom
 * parameter hiddenexpression as the string true; any other value, or none, leaves it visible.
 */
package kd.fi.psa.faketran.formplugin;

import java.util.EventObject;

import kd.bos.form.plugin.AbstractFormPlugin;

public class CtrlConditionPlugin extends AbstractFormPlugin {
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        //按参数隐藏表达式页签
        String hiddenExpression=(String)this.getView().getFormShowParameter().getCustomParam("hiddenexpression");
        if("true".equals(hiddenExpression))
        {
            this.getView().setVisible(false,"tabpageap_expression");
        }
    }
}
