/*
 * Validates required form fields and reports errors on the view. checkMustInput reads a property
 * from the data model and returns false when it is empty. When it fails, it either puts an error
 * tip on the field through showErrTip or shows a notification that names the field's display name.
 */
package kd.fi.psa.faketran.common.helper;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FieldTip;
import kd.bos.form.IFormView;
import kd.fi.psa.faketran.common.util.EmptyUtil;

/**
 * 视图页面校验公共类<br/>
 *
 */
public class PsaViewInputHelper {

	/**
	 * 校验字段不能为空<br/>
	 *
	 * @param view
	 * @param model
	 * @param isShowTip
	 * @param prop
	 */
	public static boolean checkMustInput(IFormView view, IDataModel model, boolean isShowTip, String prop) {
		boolean result = true;

		// EmptyUtil decides what counts as empty here, so that rule, not a plain null check, sets
		// when validation fails.
		if (EmptyUtil.isEmpty(model.getValue(prop))) {
			// With isShowTip true the message appears at the field itself and does not name it.
			// With false a general notification is shown, so the field's display name is put into
			// the text through %s.
			if (isShowTip) {
				showErrTip(view, prop, ResManager.loadKDString("值不能为空。", "PsaViewInputHelper_1", "fi-psa-faketran"));
			} else {
				LocaleString field = model.getProperty(prop).getDisplayName();
				view.showTipNotification(String.format(ResManager.loadKDString("“%s”值不能为空。", "PsaViewInputHelper_0", "fi-psa-faketran"), field));
			}

			result = false;
		}

		return result;
	}

	/**
	 * 在FieldTip提示错误信息<br/>
	 * @param view
	 * @param field
	 * @param message
	 */
	public static void showErrTip(IFormView view, String field, String message) {
		// Always uses the Error level, so the tip is shown as an error on the field given by the
		// field key.
		FieldTip tip = new FieldTip();
		tip.setFieldKey(field);
		tip.setLevel(FieldTip.FieldTipsLevel.Error);
		tip.setTip(message);
		view.showFieldTip(tip);

	}

}
