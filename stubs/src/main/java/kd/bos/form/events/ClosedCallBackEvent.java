// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.form.IFormView;

/** Fired on the parent when a child form closes. */
public class ClosedCallBackEvent extends EventObject {
    private final String actionId;
    private final Object returnData;

    public ClosedCallBackEvent(IFormView view, String actionId, Object returnData) {
        super(view);
        this.actionId = actionId;
        this.returnData = returnData;
    }

    /** The parent form's view. */
    public IFormView getView() {
        return (IFormView) getSource();
    }

    public String getActionId() {
        return actionId;
    }

    public Object getReturnData() {
        return returnData;
    }
}
