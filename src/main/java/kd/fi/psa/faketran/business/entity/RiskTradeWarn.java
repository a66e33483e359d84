/*
 * Answers whether a bill operation is to be warned about fake trade: enable when an enabled
 * warning configuration exists for the entity, execute when the operation is the configured one,
 * sync when the screening must run synchronously. The flags are primitive booleans, so unset flags
 * read and serialise as false.
 */
package kd.fi.psa.faketran.business.entity;

public class RiskTradeWarn {
    /** 是否启用预警 */
    private boolean enable;

    /** 当前操作是否执行预警 */
    private boolean execute;

    /** 是否同步筛查 */
    private boolean sync;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isExecute() {
        return execute;
    }

    public void setExecute(boolean execute) {
        this.execute = execute;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }
}
