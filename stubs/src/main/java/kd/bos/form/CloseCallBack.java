// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form;

import kd.bos.form.plugin.IFormPlugin;

/** Whom to call back when a child form closes: a plug-in, or an {@link ICloseCallBack} class by name. */
public class CloseCallBack {
    private final IFormPlugin plugin;
    private final String className;
    private final String actionId;

    public CloseCallBack(IFormPlugin plugin, String actionId) {
        this.plugin = plugin;
        this.className = null;
        this.actionId = actionId;
    }

    public CloseCallBack(String className, String actionId) {
        this.plugin = null;
        this.className = className;
        this.actionId = actionId;
    }

    public IFormPlugin getPlugin() {
        return plugin;
    }

    public String getClassName() {
        return className;
    }

    public String getActionId() {
        return actionId;
    }
}
