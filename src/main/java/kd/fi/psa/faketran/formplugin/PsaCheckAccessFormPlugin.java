/*
 * Blocks forms that are not under function permission control from being opened straight from a
 * hyperlink, that is, without a parent form. The check runs before the parent preOpenForm, and
 * when it cancels, the parent handler is skipped. For list parameters the permission type is read
 * from the list's bill form id.
 */
package kd.fi.psa.faketran.formplugin;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;

/**
 * ERP无权限打开表单插件
 * 未启用功能权限控制的页面不允许通过超链接直接打开
 */
public class PsaCheckAccessFormPlugin extends AbstractFormPlugin {

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        preOpenFormCheckAccess(e);
        // A cancelled open returns here, so super.preOpenForm never runs for it.
        if (e.isCancel()) {
            return;
        }
        super.preOpenForm(e);
    }

    private void preOpenFormCheckAccess(PreOpenFormEventArgs e) {
        //1、获取菜单的formid
        if (!(e.getSource() instanceof FormShowParameter)) {
            return;
        }
        FormShowParameter formShowParameter = (FormShowParameter) e.getSource();
        String formId = formShowParameter.getFormId();
        if (formShowParameter instanceof ListShowParameter) {
            formId = ((ListShowParameter) formShowParameter).getBillFormId();
        }
        //有功能权限控制的表单，不再校验
        if (EntityMetadataCache.getPermissionControlType(formId).isControlFunction()) {
            return;
        }
        //如果不允许被超链接直接打开
        if (!isCanOpenPageByHyperlink() && isHyperlinkView(formShowParameter)) {
            e.setCancel(true);
            String message = ResManager.loadKDString("不允许通过超链接直接打开页面。", "PsaCheckAccessFormPlugin_0", "fi-psa-faketran");
            e.setCancelMessage(message);
        }
    }

    /**
     * 超链接打开点击访问菜单是没有parentform的。
     */
    private boolean isHyperlinkView(FormShowParameter formShowParameter) {
        // A null parameter and an empty parent form id both count as a hyperlink open.
        return formShowParameter == null || StringUtils.isEmpty(formShowParameter.getParentFormId());
    }

    /**
     * 是否可以通过超链接直接打开页面
     * 系统属性 unit_test 为 tmc 时允许。
     */
    private boolean isCanOpenPageByHyperlink() {
        String type =  System.getProperty("unit_test");
        // True only when the system property unit_test equals tmc; when it is unset or has any
        // other value, the block stays active.
        return StringUtils.isNotEmpty(type) && "tmc".equals(type);
    }

}
