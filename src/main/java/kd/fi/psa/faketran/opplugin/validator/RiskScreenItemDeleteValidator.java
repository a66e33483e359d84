/*
 * Keeps a screening item from being deleted while one of its model rows still links it to a data
 * set model.
 */
package kd.fi.psa.faketran.opplugin.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * 筛查项删除校验器
 */
public class RiskScreenItemDeleteValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            for (DynamicObject modelEntry : extendedDataEntity.getDataEntity().getDynamicObjectCollection("modelentity")) {
                if (modelEntry.getDynamicObject("datasetmodel") != null) {
                    this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("筛查项已关联数据集模型，不能删除。", "RiskScreenItemDeleteValidator_0", "fi-psa-faketran"));
                    break;
                }
            }
        }
    }
}
