/*
 * Invokes the refresh operation on the view given by the close event whenever the watched form
 * closes.
 */
package kd.fi.psa.faketran.formplugin.progress;

import kd.bos.form.ICloseCallBack;
import kd.bos.form.events.ClosedCallBackEvent;

/**
 * 关闭执行进度后刷新页面
 */
public class RiskProgressCallBack implements ICloseCallBack {

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        e.getView().invokeOperation("refresh");
    }
}
