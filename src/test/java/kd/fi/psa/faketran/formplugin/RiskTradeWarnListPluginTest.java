package kd.fi.psa.faketran.formplugin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.DataStore;
import kd.bos.standin.form.FormView;

/** J21: the trade-warning list shows the warning operation's name, not its key. */
public class RiskTradeWarnListPluginTest {

    @Test
    public void showsOperationName() {
        DataStore.reset();
        DynamicObject warn = DataStore.newObject("psa_risktrade_warn");
        warn.set("billentity", "psa_riskouterbill");
        warn.set("warnop", "audit");
        DataStore.save(new DynamicObject[] {warn});

        assertEquals("Audit", FormView.openList("psa_risktrade_warn").rows().get(0).getString("warnop"));
    }
}
