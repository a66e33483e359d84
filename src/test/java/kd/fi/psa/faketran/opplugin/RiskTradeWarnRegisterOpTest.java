/*
 * Enabling a warning setting records its operation under a key built from the bill entity in the
 * op biz rule sets, and disabling removes that key. A setting without a bill entity still succeeds
 * on both operations and registers nothing.
 */
package kd.fi.psa.faketran.opplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.DataStore;
import kd.bos.standin.form.Operations;

/** Enabling a warning setting hooks the rule onto the bill's operation; disabling takes it off. */
public class RiskTradeWarnRegisterOpTest {

    @Test
    public void registerThenUnregister() {
        DataStore.reset();
        DynamicObject warn = DataStore.seed("psa_risktrade_warn", "number", "W1", "billentity", "psa_riskouterbill", "warnop", "submit");
        // The key is the bill entity followed by ".PsaRiskTradeWarn"; its value is the list of
        // hooked operations.
        String key = "psa_riskouterbill.PsaRiskTradeWarn";

        Operations.execute("enable", "psa_risktrade_warn", new Object[] {warn.getPkValue()});
        assertEquals(Collections.singletonList("submit"), DataStore.opBizRuleSets().get(key));
        Operations.execute("disable", "psa_risktrade_warn", new Object[] {warn.getPkValue()});
        // Disable removes the whole key rather than leaving an empty list.
        assertNull(DataStore.opBizRuleSets().get(key));

        // No billentity, so there is no key to register; both operations still report success.
        DynamicObject noBill = DataStore.seed("psa_risktrade_warn", "number", "W2", "warnop", "submit");
        assertTrue(Operations.execute("enable", "psa_risktrade_warn", new Object[] {noBill.getPkValue()}).isSuccess());
        assertTrue(Operations.execute("disable", "psa_risktrade_warn", new Object[] {noBill.getPkValue()}).isSuccess());
        assertTrue(DataStore.opBizRuleSets().isEmpty());
    }
}
