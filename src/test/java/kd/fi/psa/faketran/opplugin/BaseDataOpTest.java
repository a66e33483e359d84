/*
 * Saving a new policy with the default enable gives status C, while saving it with enable "0"
 * gives A. The disable and enable operations then change status and enable together, read back as
 * one combined string.
 */
package kd.fi.psa.faketran.opplugin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.DataStore;
import kd.bos.standin.form.FormView;
import kd.bos.standin.form.Operations;

/** Saving enabled base data audits it (status C); disable sets A, enable sets C again. */
public class BaseDataOpTest {

    @Test
    public void saveEnableDisableStampStatus() {
        DataStore.reset();
        FormView form = FormView.open("psa_riskpolicy");
        form.setValue("number", "P1");
        form.doOperation("save");
        Object pk = form.getModel().getDataEntity().getPkValue();
        assertEquals("C", DataStore.load("psa_riskpolicy", pk).getString("status"));

        FormView disabled = FormView.open("psa_riskpolicy");
        disabled.setValue("enable", "0");
        disabled.doOperation("save");
        assertEquals("A", DataStore.load("psa_riskpolicy", disabled.getModel().getDataEntity().getPkValue()).getString("status"));

        Operations.execute("disable", "psa_riskpolicy", new Object[] {pk});
        assertEquals("A0", status(pk));
        Operations.execute("enable", "psa_riskpolicy", new Object[] {pk});
        assertEquals("C1", status(pk));
    }

    /**
     * Joins status and enable, for example "A0" after disable and "C1" after enable.
     */
    private static String status(Object pk) {
        DynamicObject policy = DataStore.load("psa_riskpolicy", pk);
        return policy.getString("status") + policy.getString("enable");
    }
}
