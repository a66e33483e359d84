/*
 * Edit form for the parameter settings: it loads the stored parameter object into the form when
 * one exists and always stamps the fixed default parameter id onto the data.
 */
package kd.fi.psa.faketran.formplugin;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.fi.psa.faketran.business.helper.ParamSettingsInfoHelper;

/**
 * 参数表单编辑
 *
 */
public class FakeTranParamPlugin extends AbstractFormPlugin {

    @Override
    public void createNewData(BizDataEventArgs e) {
        DynamicObject param = ParamSettingsInfoHelper.getParam();
        // When no stored parameter exists, the platform's default new data is kept.
        if (param != null) {
            e.setDataEntity(param);
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        getModel().setValue("id", ParamSettingsInfoHelper.DEFAULT_PARAM_ID);
    }
}
