/*
 * Each test opens one small form on an emptied DataStore and checks one behaviour: the parameter
 * form bound to record 1, a locked enabled relation type, an analyse page refused without a
 * parent, an expression tab hidden on request, and status A on new base data.
 */
package kd.fi.psa.faketran.formplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.standin.DataStore;
import kd.bos.standin.form.FormView;

/** The small form plug-ins. */
public class SmallFormsTest {

    @Before
    public void reset() {
        DataStore.reset();
    }

    @Test
    public void parameterFormKeepsRecordOne() {
        FormView form = FormView.open("psa_faketranparam");
        // The parameter form always edits record 1, so a saved value reads back when the form is
        // opened again.
        assertEquals(1L, form.getModel().getValue("id"));
        form.setValue("ratelimiting", 30);
        form.doOperation("save");
        assertEquals(30, FormView.open("psa_faketranparam").getModel().getValue("ratelimiting"));
    }

    @Test
    public void enabledRelationTypeIsLockedAndShownAsSaved() {
        DynamicObject type = DataStore.newObject("psa_riskrelationtype");
        type.set("number", "R1");
        // Saved with status C, the form then shows A and the data-changed flag stays false, so
        // closing it raises no save prompt.
        type.set("status", "C");
        DataStore.save(new DynamicObject[] {type});
        FormView form = FormView.open("psa_riskrelationtype", type.getPkValue());
        assertFalse(form.isEnabled("number"));
        assertEquals("A", form.getModel().getValue("status"));
        assertFalse(form.getModel().getDataChanged());
    }

    @Test
    public void formWithoutParentIsRefused() {
        // Opened directly, the page closes and posts its refusal; opened through showForm from a
        // parent form, it stays open.
        FormView direct = FormView.open("psa_sham_analyse");
        assertFalse(direct.isOpen());
        assertEquals("不允许通过超链接直接打开页面。", direct.messages().get(0));
        FormShowParameter fromParent = new FormShowParameter();
        fromParent.setFormId("psa_sham_analyse");
        FormView parent = FormView.open("psa_riskpolicy");
        parent.showForm(fromParent);
        assertTrue(parent.lastChild().isOpen());
    }

    @Test
    public void expressionTabHiddenOnRequest() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("psa_ctrlcondition");
        // The custom parameter is the string "true"; without it the tab stays visible.
        parameter.setCustomParam("hiddenexpression", "true");
        assertFalse(FormView.open(parameter).isVisible("tabpageap_expression"));
        assertTrue(FormView.open("psa_ctrlcondition").isVisible("tabpageap_expression"));
    }

    @Test
    public void newBaseDataGetsStatusA() {
        assertEquals("A", FormView.open("psa_riskpolicy").getModel().getValue("status"));
        assertTrue(FormView.open("psa_riskcompany").isOpen());
    }
}
