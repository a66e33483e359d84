// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

/** A shown form as its plug-ins see it; kd.bos.standin.form.FormView implements it. */
public interface IFormView {
    <T extends Control> T getControl(String key);

    FormShowParameter getFormShowParameter();

    IPageCache getPageCache();

    String getPageId();

    OperationResult invokeOperation(String operateKey);

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    void showForm(FormShowParameter parameter);

    void showTipNotification(String message);

    void showFieldTip(FieldTip tip);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    void updateView(String key);

    void returnDataToParent(Object data);

    void close();

    void sendFormAction(IFormView view);
}
