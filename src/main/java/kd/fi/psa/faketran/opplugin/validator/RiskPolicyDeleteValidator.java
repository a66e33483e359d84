/*
 * Keeps a risk policy from being deleted while a screening item still uses it, reporting the
 * policy by name.
 */
package kd.fi.psa.faketran.opplugin.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 风险政策删除校验器
 */
public class RiskPolicyDeleteValidator extends AbstractValidator {

    /**
     * For each policy being deleted, looks for any psa_riskscreeningitem whose riskpolicy is this
     * policy's primary key. Finding one adds an error naming the policy, which keeps that policy
     * from being deleted.
     */
    @Override
    public void validate() {
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            QFilter qFilter = new QFilter("riskpolicy", "=", dataEntity.getPkValue());
            // Only id is selected, since only whether any row exists matters.
            if (!QueryServiceHelper.query("psa_riskscreeningitem", "id", new QFilter[] {qFilter}).isEmpty()) {
                this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("风险政策“%1$s”已被筛查项引用，不能删除。", "RiskPolicyDeleteValidator_0", "fi-psa-faketran", dataEntity.getString("name")));
            }
        }
    }
}
