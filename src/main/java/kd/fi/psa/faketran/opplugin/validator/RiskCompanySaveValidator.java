/*
 * Checks each risk company record on save with RiskCompanyValidateHelper.validate and reports
 * every message it returns against that record, so a record with any message is not saved.
 */
package kd.fi.psa.faketran.opplugin.validator;

import java.util.List;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.fi.psa.faketran.business.helper.RiskCompanyValidateHelper;

/**
 * 风险单位/个人保存校验器
 */
public class RiskCompanySaveValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            List<String> messages = RiskCompanyValidateHelper.validate(dataEntity.getDataEntity());
            for (String message : messages) {
                this.addErrorMessage(dataEntity, message);
            }
        }
    }
}
