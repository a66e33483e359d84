// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.standin.form;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FieldTip;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.control.Control;
import kd.bos.list.BillList;
import kd.bos.list.IListView;

/** A shown form or list (filled in with the runtime). */
public class FormView implements IListView {
    private final Map<String, Map<String, Object>> shown = new LinkedHashMap<>();
    private final Map<String, List<Object>> listeners = new LinkedHashMap<>();

    public IDataModel getModel() {
        return null;
    }

    public void listenClicks(Object plugin, String... keys) {
        for (String key : keys) {
            listen(key, plugin);
        }
    }

    public void listen(String key, Object listener) {
        listeners.computeIfAbsent(key, k -> new ArrayList<>()).add(listener);
    }

    public void show(String key, String what, Object value) {
        shown.computeIfAbsent(key, k -> new LinkedHashMap<>()).put(what, value);
    }

    public Object shown(String key, String what) {
        Map<String, Object> state = shown.get(key);
        return state == null ? null : state.get(what);
    }

    public void clearShown(String key) {
        shown.remove(key);
    }

    public void refreshList(BillList list) {
    }

    @Override
    public <T extends Control> T getControl(String key) {
        return null;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return null;
    }

    @Override
    public IPageCache getPageCache() {
        return null;
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    public OperationResult invokeOperation(String operateKey) {
        return null;
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
    }

    @Override
    public void showForm(FormShowParameter parameter) {
    }

    @Override
    public void showTipNotification(String message) {
    }

    @Override
    public void showFieldTip(FieldTip tip) {
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
    }

    @Override
    public void updateView(String key) {
    }

    @Override
    public void returnDataToParent(Object data) {
    }

    @Override
    public void close() {
    }

    @Override
    public void sendFormAction(IFormView view) {
    }

    @Override
    public ControlFilters getControlFilters() {
        return null;
    }
}
