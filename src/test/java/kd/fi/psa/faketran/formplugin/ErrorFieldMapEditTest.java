/*
 * Opens a new error field map on a reset store. Checks that it is prefilled with the target
 * fields, that picking a source field needs a source entity first, and that changing the source
 * entity empties both the picked key and its caption.
 */
package kd.fi.psa.faketran.formplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import kd.bos.standin.DataStore;
import kd.bos.standin.form.FormModel;
import kd.bos.standin.form.FormView;

/** A new field map lists the target fields; picking a source field writes it; a new source entity clears the picks. */
public class ErrorFieldMapEditTest {

    @Test
    public void prefillPickAndClear() {
        DataStore.reset();
        FormView form = FormView.open("psa_errorfield_map");
        FormModel model = form.getModel();
        // Fourteen prefilled target rows, with billno in row 1.
        assertEquals(14, model.getEntryRowCount("entry"));
        assertEquals("billno", model.getValue("destfield", 1));

        // With no source entity, the click gives a required-value message and opens no picker.
        form.click("srcfieldname");
        assertEquals("“Source entity”值不能为空。", form.messages().get(0));
        assertNull(form.lastChild());

        form.setValue("srcentity", "psa_riskouterbill");
        form.selectRow("entry", 1);
        form.click("srcfieldname");
        // The picker returns the field key; the form writes both the key and its caption.
        form.lastChild().closeWith("billno");
        assertEquals("billno", model.getValue("srcfield", 1));
        assertEquals("Bill number", model.getValue("srcfieldname", 1));

        form.setValue("srcentity", "psa_errordata");
        assertEquals("", model.getValue("srcfield", 1));
        assertEquals("", model.getValue("srcfieldname", 1));
    }
}
