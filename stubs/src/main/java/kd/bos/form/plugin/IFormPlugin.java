// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.plugin;

import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;

/** What the host calls back on a form plug-in (implied type: a plug-in's {@code this} is passed as it). */
public interface IFormPlugin {
    void closedCallBack(ClosedCallBackEvent e);

    void confirmCallBack(MessageBoxClosedEvent e);
}
