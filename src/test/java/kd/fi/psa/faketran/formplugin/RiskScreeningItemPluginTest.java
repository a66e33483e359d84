/*
 * Checks that the row-level dataset-model picker on the screening-item form leaves out models
 * already chosen in other rows, and that the task-flow picker also lists a flow in status A.
 */
package kd.fi.psa.faketran.formplugin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import kd.bos.standin.DataStore;
import kd.bos.standin.form.FormView;

/** The model picker leaves out models already in the rows; the task-flow picker lists unaudited flows too. */
public class RiskScreeningItemPluginTest {

    @Test
    public void pickersAreNarrowedAndWidened() {
        DataStore.reset();
        Object used = DataStore.seed("psa_datasetmodel", "status", "C", "enable", "1").getPkValue();
        Object free = DataStore.seed("psa_datasetmodel", "status", "C", "enable", "1").getPkValue();
        Object flow = DataStore.seed("gai_process", "status", "A").getPkValue();
        FormView form = FormView.open("psa_riskscreeningitem");
        // Two rows are needed so that row 1's picker can be checked after row 0 has taken the
        // model "used".
        form.getModel().batchCreateNewEntryRow("modelentity", 2);
        form.f7("datasetmodel", 0).pick(used);

        assertEquals(free, form.f7("datasetmodel", 1).rows().get(0).getPkValue());
        // lastChild is the picker just opened for row 1; it has one row because "used" is
        // excluded.
        assertEquals(1, form.lastChild().rows().size());
        assertEquals(flow, form.f7("gaiprocess").rows().get(0).getPkValue());
    }
}
