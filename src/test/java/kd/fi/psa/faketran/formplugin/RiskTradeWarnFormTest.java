package kd.fi.psa.faketran.formplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.form.field.ComboItem;
import kd.bos.standin.DataStore;
import kd.bos.standin.form.FormView;

/** The trade-warning form and list. */
public class RiskTradeWarnFormTest {

    @Before
    public void reset() {
        DataStore.reset();
    }

    /** The warning-operation combo lists the bill entity's operations of the warning types; a new entity clears the pick. */
    @Test
    public void comboFollowsBillEntity() {
        FormView form = FormView.open("psa_risktrade_warn");
        form.setValue("billentity", "psa_riskouterbill");
        assertEquals("[submit, audit]", items(form));
        form.setValue("warnop", "submit");
        form.setValue("billentity", "psa_errordata");
        assertNull(form.getModel().getValue("warnop"));
        assertEquals("[submit, audit, refresh]", items(form));
    }

    @Test
    public void listShowsOperationName() {
        DataStore.seed("psa_risktrade_warn", "billentity", "psa_riskouterbill", "warnop", "audit");
        DataStore.seed("psa_risktrade_warn", "billentity", "psa_testbill", "warnop", "submit");
        FormView list = FormView.openList("psa_risktrade_warn");
        assertEquals("Audit", list.rows().get(0).getString("warnop"));
        // psa_testbill's submit has no caption in the current language: the key stays.
        assertEquals("submit", list.rows().get(1).getString("warnop"));
    }

    private static String items(FormView form) {
        return form.comboItems("warnop").stream().map(ComboItem::getValue).collect(Collectors.toList()).toString();
    }
}
