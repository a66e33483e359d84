/*
 * After data binds, locks the number, name and desc fields once the record has a number and its
 * enable value is "1"; new or disabled records stay editable.
 */
package kd.fi.psa.faketran.formplugin;

import java.util.EventObject;

import kd.bos.form.plugin.AbstractFormPlugin;

import org.apache.commons.lang3.StringUtils;

/**
 * 风险识别关联类型编辑界面
 */
public class RiskRelationTypeEdit extends AbstractFormPlugin {
	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		String number = (String) this.getModel().getValue("number");
		String enable = (String) this.getModel().getValue("enable");
		if(StringUtils.isNotEmpty(number) && "1".equals(enable)){
			this.getView().setEnable(false,"number","name","desc");
		}
	}
}
