/*
 * Checks the error data list opened through FormView, using two records: company 1 with subentries
 * x and y, and company 2 with z. The default list should show one row per subentry of company 1,
 * the clearfilter parameter should show all rows, and clicking billno should open the source bill
 * in view mode.
 */
package kd.fi.psa.faketran.formplugin;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.list.ListShowParameter;
import kd.bos.standin.DataStore;
import kd.bos.standin.form.FormView;

/** The error data list shows the sub-entry rows, of the user's company unless clearfilter; the bill number opens the source bill. */
public class ErrorDataListTest {

    @Test
    public void rowsFilterAndBillLink() {
        DataStore.reset();
        Object bill = DataStore.seed("psa_riskouterbill").getPkValue();
        errorData(1L, bill, "x", "y");
        errorData(2L, bill, "z");

        FormView list = FormView.openList("psa_errordata");
        // Only company 1's two subentries appear; z, under company 2, is filtered out.
        assertEquals(Arrays.asList("x", "y"), list.rows().stream().map(r -> r.getString("entry.subentry.errordesc")).collect(Collectors.toList()));

        ListShowParameter all = new ListShowParameter();
        all.setFormId("bos_list");
        all.setBillFormId("psa_errordata");
        all.setCustomParam("clearfilter", "true");
        // Three rows: two subentries under company 1 plus one under company 2.
        assertEquals(3, FormView.open(all).rows().size());

        // Row 1 is the "y" row, whose billid is the seeded bill.
        list.hyperLink("billno", 1);
        BillShowParameter opened = (BillShowParameter) list.lastChild().getFormShowParameter();
        assertEquals("psa_riskouterbill", opened.getFormId());
        assertEquals(OperationStatus.VIEW, opened.getStatus());
        assertEquals(bill, list.lastChild().getModel().getDataEntity().getPkValue());
    }

    /**
     * Adds one entry holding a subentry per error text; datatype names the entity the bill link
     * opens.
     */
    private static void errorData(long company, Object billId, String... errors) {
        DynamicObject error = DataStore.newObject("psa_errordata");
        error.set("company", company);
        error.set("billid", billId);
        error.set("datatype", "psa_riskouterbill");
        DynamicObject entry = error.getDynamicObjectCollection("entry").addNew();
        for (String text : errors) {
            entry.getDynamicObjectCollection("subentry").addNew().set("errordesc", text);
        }
        DataStore.save(new DynamicObject[] {error});
    }
}
