/*
 * Forces status to A before every data bind without marking the form as changed.
 */
package kd.fi.psa.faketran.formplugin;

import java.util.EventObject;

import kd.bos.base.AbstractBasePlugIn;

/**
 * 启用状态数据数据权限：将A/B状态数据包装成启用状态数据
 * 
 *
 */
public class PsaBaseEnablePlugin extends AbstractBasePlugIn {

	@Override
	public void beforeBindData(EventObject e) {
		boolean isDataChange = getModel().getDataChanged();
		getModel().setValue("status", "A");
		// Restores the earlier changed flag, so the forced value on its own never makes the form
		// look edited.
		getModel().setDataChanged(isDataChange);
	}
}
