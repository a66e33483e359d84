/*
 * Checks a data set model before it is enabled: at least one feature row is a match condition with
 * both its upstream and its downstream bill field set, since screening pairs the bills by those
 * rows. A model without one is not enabled.
 */
package kd.fi.psa.faketran.opplugin.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * 数据集模型启用校验器
 */
public class RiskDataSetModelEnableValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            boolean hasMatchCond = false;
            for (DynamicObject entry : extendedDataEntity.getDataEntity().getDynamicObjectCollection("entry")) {
                if (entry.getBoolean("ismatchcond") && StringUtils.isNotEmpty(entry.getString("upfield"))
                        && StringUtils.isNotEmpty(entry.getString("downfield"))) {
                    hasMatchCond = true;
                    break;
                }
            }
            if (!hasMatchCond) {
                this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("请至少设置一行上下游单据字段均已填写的匹配条件。", "RiskDataSetModelEnableValidator_0", "fi-psa-faketran"));
            }
        }
    }
}
