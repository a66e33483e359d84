/*
 * Drives the dataset model form from start to end. It checks that being used by an enabled
 * screening item locks the content panel, and walks through picking feature and bill fields and
 * storing conditions as JSON. It then saves and enables the model and confirms that screening
 * turns the stored condition into a working filter. Finally it checks the prompt shown when a bill
 * entity changes and the clearing of keys when captions are blanked.
 */
package kd.fi.psa.faketran.formplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.botp.CRCondition;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.form.MessageBoxResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.standin.DataStore;
import kd.bos.standin.form.FieldTrees;
import kd.bos.standin.form.FormView;
import kd.fi.psa.faketran.business.helper.DataSetHelper;
import kd.fi.psa.faketran.business.helper.DataSetModelHelper;

/** The data set model form locks, picks fields and conditions, and asks before a bill entity changes. */
public class RiskDataSetModelFormPluginTest {
    private static final String BILL = "psa_riskouterbill";

    @Test
    public void modelIsSetUpThroughTheForm() {
        DataStore.reset();
        // Only this purchase bill with status C should pass the saved condition; the other two
        // differ in status or type.
        Object wanted = DataStore.seed(BILL, "billtype", "purchase", "billstatus", "C").getPkValue();
        DataStore.seed(BILL, "billtype", "purchase", "billstatus", "A");
        DataStore.seed(BILL, "billtype", "sale", "billstatus", "C");
        assertTrue(FormView.open("psa_datasetmodel").isEnabled("conentpanel"));
        // An enabled model with two empty rows, used by an enabled screening item, so the form
        // opens locked until disabled.
        DynamicObject seed = DataStore.newObject("psa_datasetmodel");
        seed.set("name", "Model");
        seed.set("enable", "1");
        seed.getDynamicObjectCollection("entry").addNew();
        seed.getDynamicObjectCollection("entry").addNew();
        Object modelId = saved(seed).getPkValue();
        DynamicObject item = DataStore.newObject("psa_riskscreeningitem");
        item.set("enable", "1");
        item.getDynamicObjectCollection("modelentity").addNew().set("datasetmodel", modelId);
        saved(item);

        FormView form = FormView.open("psa_datasetmodel", modelId);
        assertFalse(form.isEnabled("conentpanel"));
        form.doOperation("disable");
        assertTrue(form.isEnabled("conentpanel"));

        // feature item: the fields of the data set that the template lacks
        form.click("featureparamname");
        FormView picker = form.lastChild();
        assertEquals(Arrays.asList("tracompany", "tarmaterial", "traprice", "tralocation", "tracounterparty", "trapayment",
                "paycondition", "reccondition"), FieldTrees.offered(picker));
        FieldTrees.choose(picker, "tracounterparty");
        // Choosing a field writes its caption into row 0.
        assertEquals("Counterparty", form.getModel().getValue("featureparamname", 0));

        // bill fields: the bill entity first, then only fields of the feature's type
        form.click("upfieldname");
        // With no upstream entity set, the click gives only a prompt.
        assertEquals("请选择Upstream bill。", last(form));
        form.setValue("upbillentity", BILL);
        form.setValue("downbillentity", BILL);
        form.click("upfieldname");
        assertEquals(Arrays.asList("billno", "material", "location", "counterparty", "payment", "description"),
                FieldTrees.offered(form.lastChild()));
        FieldTrees.choose(form.lastChild(), "counterparty");
        form.click("downfieldname");
        FieldTrees.choose(form.lastChild(), "counterparty");
        form.selectRow("entry", 1);
        form.click("featureparamname");
        FieldTrees.choose(form.lastChild(), "traprice");
        form.click("upfieldname");
        // Row 1's traprice feature narrows the offer to numeric fields, unlike the text fields
        // offered for counterparty.
        assertEquals(Arrays.asList("qty", "price", "amount"), FieldTrees.offered(form.lastChild()));
        FieldTrees.choose(form.lastChild(), "price");
        form.click("downfieldname");
        FieldTrees.choose(form.lastChild(), "price");
        // Row 0, counterparty, becomes the match condition.
        form.setValue("ismatchcond", true, 0);
        form.setValue("upbilltype", "purchase");
        form.setValue("downbilltype", "sale");

        // data and match conditions come back from the condition form as JSON
        form.click("updataconddesc");
        // The condition form receives the bill entity through the entitynumber custom param.
        assertEquals(BILL, form.lastChild().getFormShowParameter().getCustomParam("entitynumber"));
        String audited = condition("billstatus", "C", "Bill status = Audited");
        // Closing with the JSON stores it in the _tag field and its expression text in the desc
        // field.
        form.lastChild().closeWith(audited);
        form.click("upmatconddesc");
        form.lastChild().closeWith(condition("billstatus", "C", "Matched bill audited"));
        form.click("downdataconddesc");
        form.lastChild().closeWith(condition("billstatus", "C", "Down audited"));
        assertEquals(audited, form.getModel().getValue("updatacond_tag"));
        assertEquals("Bill status = Audited", form.getModel().getValue("updataconddesc"));

        assertTrue(form.doOperation("save").isSuccess());
        assertTrue(form.doOperation("enable").isSuccess());
        assertFalse(form.isEnabled("conentpanel"));

        // screening reads the saved JSON and filters the bills with it
        String cond = DataSetModelHelper.batchConvertScreenEntities(Collections.singletonList((Long) modelId)).get(0)
                .getBillConfig("up").getDataCond();
        QFilter filter = DataSetHelper.getCondFilter(cond, BILL, "purchase", null);
        assertEquals(Collections.singletonList(wanted), QueryServiceHelper.queryPrimaryKeys(BILL, new QFilter[] {filter}, null, -1));

        form.doOperation("disable");
        assertTrue(form.isEnabled("conentpanel"));
        // changing a bill entity asks; No restores it, Yes clears what depends on it
        form.setValue("downbillentity", "psa_errordata");
        // Changing the entity asks first; with No, both the entity and the down fields are
        // restored.
        assertEquals("更改单据将清空数据来源和贸易模型对应的配置，确定更改？", last(form));
        form.answer(MessageBoxResult.No);
        assertEquals(BILL, ((DynamicObject) form.getModel().getValue("downbillentity")).getPkValue());
        assertEquals("counterparty", form.getModel().getValue("downfield", 0));
        form.setValue("downbillentity", "psa_errordata");
        // Yes clears the down-side fields and the upstream match condition, and keeps the up
        // side's field and data condition.
        form.answer(MessageBoxResult.Yes);
        for (String key : new String[] {"downfield", "downfieldname", "downdataconddesc", "downdatacond_tag", "downbilltype",
                "upmatconddesc", "upmatcond_tag"}) {
            assertEquals(key, "", form.getModel().getValue(key));
        }
        assertEquals("counterparty", form.getModel().getValue("upfield", 0));
        assertEquals(audited, form.getModel().getValue("updatacond_tag"));

        // blanking a caption clears its hidden key
        form.setValue("featureparamname", "", 0);
        assertEquals("", form.getModel().getValue("featureparam", 0));
        // also in each row of a change that carries several rows
        form.plugin(RiskDataSetModelFormPlugin.class).propertyChanged(new PropertyChangedArgs(form.getModel().getProperty("upfieldname"),
                new ChangeData[] {new ChangeData(0, "Counterparty", ""), new ChangeData(1, "Price", "")}));
        assertEquals(Arrays.asList("", ""), Arrays.asList(form.getModel().getValue("upfield", 0), form.getModel().getValue("upfield", 1)));
    }

    /**
     * Builds a one-row "field = value" filter whose expression text becomes the description the
     * form shows.
     */
    private static String condition(String field, String value, String text) {
        FilterCondition filter = new FilterCondition();
        filter.getFilterRow().add(new FilterCondition.FilterRow(field, "=", Collections.<Object>singletonList(value)));
        CRCondition condition = new CRCondition();
        condition.setFilterCondition(filter);
        condition.setExprTran(text);
        return SerializationUtils.toJsonString(condition);
    }

    private static String last(FormView form) {
        // The most recent message the form raised.
        return form.messages().get(form.messages().size() - 1);
    }

    /**
     * Returns the record itself so the caller can read the key assigned on save.
     */
    private static DynamicObject saved(DynamicObject record) {
        DataStore.save(new DynamicObject[] {record});
        return record;
    }
}
