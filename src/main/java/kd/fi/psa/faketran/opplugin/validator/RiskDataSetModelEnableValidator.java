/*
 * Checks a data set model before it is enabled: every feature row has its upstream and its
 * downstream bill field, since screening selects them all, and at least one row is a match
 * condition, since screening pairs the bills by those rows. A model failing either is not enabled.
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
            int row = 0;
            for (DynamicObject entry : extendedDataEntity.getDataEntity().getDynamicObjectCollection("entry")) {
                row++;
                if (StringUtils.isEmpty(entry.getString("upfield")) || StringUtils.isEmpty(entry.getString("downfield"))) {
                    this.addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("第%s行请填写上游单据字段和下游单据字段。", "RiskDataSetModelEnableValidator_1", "fi-psa-faketran"), row));
                } else if (entry.getBoolean("ismatchcond")) {
                    hasMatchCond = true;
                }
            }
            if (!hasMatchCond) {
                this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("请至少设置一行上下游单据字段均已填写的匹配条件。", "RiskDataSetModelEnableValidator_0", "fi-psa-faketran"));
            }
        }
    }
}
