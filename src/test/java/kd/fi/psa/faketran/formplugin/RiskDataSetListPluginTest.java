/*
 * Builds two dataset models with different features, two data sets and two error records, then
 * opens the data set list. It checks the columns shown, the row order, the source bill and result
 * links, and how a search on one model narrows the columns. All records are saved straight to the
 * DataStore and identified by the primary keys save returns.
 */
package kd.fi.psa.faketran.formplugin;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.DataStore;
import kd.bos.standin.form.FormView;

/** The data set list hides unused feature columns and billtype, orders by id DESC last, and links to source bills and error data. */
public class RiskDataSetListPluginTest {

    @Test
    public void columnsOrderAndLinks() {
        DataStore.reset();
        // The outer model has tracompany and traprice; the other model has only tarmaterial.
        Object outer = model("psa_riskouterbill", "tracompany", "traprice");
        Object other = model("psa_errordata", "tarmaterial");
        Object b1 = save(DataStore.newObject("psa_riskouterbill"));
        Object b2 = save(DataStore.newObject("psa_riskouterbill"));
        Date now = new Date();
        // Both sets have the same createtime, so the id DESC order decides and normal, saved
        // later, comes first.
        Object sham = dataSet(outer, "sham_trade", now, b1, b2);
        Object normal = dataSet(outer, "normal_trade", now, b1);
        // Only b1's error under the outer model matches a data set; b2's error belongs to the
        // other model.
        Object error = errorData(b1, outer);
        errorData(b2, other);

        FormView list = FormView.openList("psa_riskdataset");
        // With no model filter, the columns cover the features of both models and include
        // billtype.
        assertEquals(Arrays.asList("groupcode", "model", "transprocess", "billentity", "billtype", "status", "result", "sourcebill",
                "tracompany", "tarmaterial", "traprice"), list.shown("billlistap", "columns"));
        assertEquals(Arrays.asList(normal, sham), list.rows().stream().map(DynamicObject::getPkValue).collect(Collectors.toList()));

        // Row 1 is the sham set, so its link opens both of its bills.
        list.hyperLink("sourcebill", 1);
        assertEquals(Arrays.asList(b1, b2), pks(list.lastChild()));
        // The result link opens the error data of that set's model and bills, i.e. b1's error
        // only, not b2's under the other model.
        list.hyperLink("result", 1);
        assertEquals(Collections.singletonList(error), pks(list.lastChild()));
        list.hyperLink("result", 0);
        // The result link on the normal_trade row opened no view, so only two children exist.
        assertEquals(2, list.children().size());

        // Filtering to the other model keeps only its tarmaterial feature and hides billtype.
        list.search(Collections.singletonMap("model.id", Collections.singletonList(other)));
        assertEquals(Arrays.asList("groupcode", "model", "transprocess", "billentity", "status", "result", "sourcebill", "tarmaterial"),
                list.shown("billlistap", "columns"));
    }

    private static List<Object> pks(FormView view) {
        return view.rows().stream().map(DynamicObject::getPkValue).collect(Collectors.toList());
    }

    /**
     * Uses the same entity on both sides and adds one entry row per feature param.
     */
    private static Object model(String billEntity, String... features) {
        DynamicObject model = DataStore.newObject("psa_datasetmodel");
        model.set("upbillentity", billEntity);
        model.set("downbillentity", billEntity);
        for (String feature : features) {
            model.getDynamicObjectCollection("entry").addNew().set("featureparam", feature);
        }
        return save(model);
    }

    private static Object dataSet(Object model, String result, Date created, Object... bills) {
        DynamicObject set = DataStore.newObject("psa_riskdataset");
        set.set("model", model);
        set.set("billentity", "psa_riskouterbill");
        set.set("result", result);
        set.set("createtime", created);
        for (Object bill : bills) {
            set.getDynamicObjectCollection("billentry").addNew().set("sourcebillid", bill);
        }
        return save(set);
    }

    /**
     * Company is 1 on every error record.
     */
    private static Object errorData(Object bill, Object model) {
        DynamicObject error = DataStore.newObject("psa_errordata");
        error.set("billid", bill);
        error.set("model", model);
        error.set("company", 1L);
        return save(error);
    }

    private static Object save(DynamicObject record) {
        DataStore.save(new DynamicObject[] {record});
        return record.getPkValue();
    }
}
