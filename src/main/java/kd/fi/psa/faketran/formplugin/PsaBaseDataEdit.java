/*
 * Base data edit plugin that tries to give new data a status value after creation, catching and
 * logging any exception so that creating the data continues.
 */
package kd.fi.psa.faketran.formplugin;

import java.util.EventObject;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.entity.datamodel.IBillModel;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.psa.faketran.common.enums.BaseEnableEnum;

public class PsaBaseDataEdit extends AbstractBasePlugIn {

    private static final Log logger = LogFactory.getLog(PsaBaseDataEdit.class);

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        try {
            IBillModel model = (IBillModel) this.getModel();
            // The first assignment runs only when the model holds no status value; the second
            // block checks the status property with the enabled value of BaseEnableEnum.
            if (model.getValue("status") == null) {
                model.setValue("status", "A");
            }
            if (model.getProperty("status") == null) {
                model.setValue("status", BaseEnableEnum.ENABLE.getValue());
            }
        } catch (Exception error) {
            logger.error("TmcBaseDataEdit.afterCreateNewData error: \n", error);
        }

    }
}
