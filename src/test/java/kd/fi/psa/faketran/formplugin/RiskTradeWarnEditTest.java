package kd.fi.psa.faketran.formplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.form.field.ComboItem;
import kd.bos.standin.DataStore;
import kd.bos.standin.form.FormView;

/** J21: the warning-operation combo lists the bill entity's operations of the warning types (submit, audit, donothing); a new entity clears the pick. */
public class RiskTradeWarnEditTest {

    @Test
    public void comboFollowsBillEntity() {
        DataStore.reset();
        FormView form = FormView.open("psa_risktrade_warn");
        form.setValue("billentity", "psa_riskouterbill");
        assertEquals("[submit, audit]", items(form));
        form.setValue("warnop", "submit");
        form.setValue("billentity", "psa_errordata");
        assertNull(form.getModel().getValue("warnop"));
        assertEquals("[submit, audit, refresh]", items(form));
    }

    private static String items(FormView form) {
        return form.comboItems("warnop").stream().map(ComboItem::getValue).collect(Collectors.toList()).toString();
    }
}
