// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form;

import java.util.LinkedHashMap;
import java.util.Map;

/** What to open and how; the runtime fills in the page ids and the parent when it opens the form. */
public class FormShowParameter {
    private String formId;
    private String appId;
    private String serviceAppId;
    private String pageId;
    private String parentFormId;
    private String rootPageId;
    private final OpenStyle openStyle = new OpenStyle();
    private final Map<String, Object> customParams = new LinkedHashMap<>();
    private CloseCallBack closeCallBack;

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getServiceAppId() {
        return serviceAppId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getRootPageId() {
        return rootPageId;
    }

    public String getParentFormId() {
        return parentFormId;
    }

    /** Set by the runtime when a form opens this one (root page id and service app follow the parent). */
    public void setParent(FormShowParameter parent) {
        this.parentFormId = parent.getFormId();
        this.rootPageId = parent.getRootPageId() == null ? parent.getPageId() : parent.getRootPageId();
        this.serviceAppId = parent.getAppId();
    }

    public void setHasRight(boolean hasRight) {
    }

    public OpenStyle getOpenStyle() {
        return openStyle;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public Object getCustomParam(String key) {
        return customParams.get(key);
    }

    public void setCustomParam(String key, Object value) {
        customParams.put(key, value);
    }

    public CloseCallBack getCloseCallBack() {
        return closeCallBack;
    }

    public void setCloseCallBack(CloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(formId + " (" + openStyle + ")");
        customParams.forEach((k, v) -> text.append(' ').append(k).append('=')
                .append(String.valueOf(v).length() > 60 ? String.valueOf(v).substring(0, 57) + "..." : v));
        return text.toString();
    }
}
