// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.bill;

import kd.bos.form.FormShowParameter;

/** Opens a bill or base-data form, on a record when a pk is given. */
public class BillShowParameter extends FormShowParameter {
    private Object pkId;
    private OperationStatus status = OperationStatus.ADDNEW;
    private BillOperationStatus billStatus;

    public void setPkId(Object pkId) {
        this.pkId = pkId;
    }

    public Object getPkId() {
        return pkId;
    }

    public void setStatus(OperationStatus status) {
        this.status = status;
    }

    public OperationStatus getStatus() {
        return status;
    }

    public void setBillStatus(BillOperationStatus billStatus) {
        this.billStatus = billStatus;
    }

    @Override
    public String toString() {
        return super.toString() + " pk=" + pkId + " status=" + status + (billStatus == null ? "" : "/" + billStatus);
    }
}
