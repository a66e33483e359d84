// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form;

import kd.bos.form.plugin.IFormPlugin;

/** Whom to call back when the user answers a confirm box. */
public class ConfirmCallBackListener {
    private final String callBackId;
    private final IFormPlugin plugin;

    public ConfirmCallBackListener(String callBackId, IFormPlugin plugin) {
        this.callBackId = callBackId;
        this.plugin = plugin;
    }

    public String getCallBackId() {
        return callBackId;
    }

    public IFormPlugin getPlugin() {
        return plugin;
    }
}
