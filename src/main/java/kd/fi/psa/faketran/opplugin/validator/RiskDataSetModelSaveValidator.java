/*
 * Checks a data set model on save: both the upstream and the downstream bill entity are set, a
 * side whose entity is the outer bill psa_riskouterbill has its bill type, and the entry has rows
 * whose feature parameter is filled. Screening relies on all of these; a model failing one is not
 * saved.
 */
package kd.fi.psa.faketran.opplugin.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * 数据集模型保存校验器
 */
public class RiskDataSetModelSaveValidator extends AbstractValidator {

    private static final String OUTER_BILL = "psa_riskouterbill";

    @Override
    public void validate() {
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            DynamicObject upBillEntity = dataEntity.getDynamicObject("upbillentity");
            DynamicObject downBillEntity = dataEntity.getDynamicObject("downbillentity");
            if (upBillEntity == null) {
                this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("“上游单据”不能为空。", "RiskDataSetModelSaveValidator_0", "fi-psa-faketran"));
            } else if (OUTER_BILL.equals(upBillEntity.getPkValue().toString()) && StringUtils.isEmpty(dataEntity.getString("upbilltype"))) {
                this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("上游单据为外部单据时，“上游单据类型”不能为空。", "RiskDataSetModelSaveValidator_1", "fi-psa-faketran"));
            }
            if (downBillEntity == null) {
                this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("“下游单据”不能为空。", "RiskDataSetModelSaveValidator_2", "fi-psa-faketran"));
            } else if (OUTER_BILL.equals(downBillEntity.getPkValue().toString()) && StringUtils.isEmpty(dataEntity.getString("downbilltype"))) {
                this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("下游单据为外部单据时，“下游单据类型”不能为空。", "RiskDataSetModelSaveValidator_3", "fi-psa-faketran"));
            }
            // 特征项分录不能为空，且每行特征项必填
            DynamicObjectCollection entries = dataEntity.getDynamicObjectCollection("entry");
            if (entries.isEmpty()) {
                this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("请至少添加一行特征项。", "RiskDataSetModelSaveValidator_4", "fi-psa-faketran"));
            }
            int rowNo = 0;
            for (DynamicObject entry : entries) {
                rowNo++;
                if (StringUtils.isEmpty(entry.getString("featureparam"))) {
                    this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("第%1$s行“特征项”不能为空。", "RiskDataSetModelSaveValidator_5", "fi-psa-faketran", rowNo));
                }
            }
        }
    }
}
