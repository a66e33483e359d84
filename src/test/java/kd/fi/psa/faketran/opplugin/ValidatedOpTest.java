/*
 * Runs each validated operation on a two-record batch, with one record that breaks the rule and
 * one that keeps it. The check helper then asserts that exactly one expected message comes back
 * and that only the good record's pk is reported as a success. The company, model and record
 * helpers build records through DataStore, and saved stores one before the operation runs. The
 * store is shared static state, so it is reset before every test.
 */
package kd.fi.psa.faketran.opplugin;

import static org.junit.Assert.assertEquals;
import static java.util.Collections.singletonList;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.standin.DataStore;
import kd.bos.standin.form.Operations;

/** Each operation's validator refuses the record that breaks its rule and lets the good one through. */
public class ValidatedOpTest {

    /**
     * Clears the shared store so that records and pks saved by one test cannot affect another, for
     * example a reference that a delete check would find.
     */
    @Before
    public void reset() {
        DataStore.reset();
    }

    @Test
    public void riskCompanyPathOfSevenNodesIsRefused() {
        // The path has seven nodes separated by 、, one more than the limit of six in the expected
        // message; the good record's path has exactly six.
        DynamicObject bad = company("A、B、C、D、E、F、G");
        DynamicObject good = company("A、B、C、D、E、F");
        check("save", "psa_riskcompany", bad, good, "“关系链接路径”节点数应小于等于6。");
    }

    @Test
    public void dataSetModelWithoutBillEntityIsRefused() {
        DynamicObject bad = model(false, false);
        // model fills upbillentity, so clearing it here makes this the only rule the record
        // breaks.
        bad.set("upbillentity", null);
        check("save", "psa_datasetmodel", bad, model(false, false), "“上游单据”不能为空。");
    }

    @Test
    public void enablingModelWithoutMatchConditionIsRefused() {
        // Both models have one complete row, but only the good one flags that row as a match
        // condition.
        check("enable", "psa_datasetmodel", model(false, true), model(true, true), "请至少设置一行上下游单据字段均已填写的匹配条件。");
    }

    @Test
    public void enablingModelWithRowLackingBillFieldIsRefused() {
        // Row 1 of this model is complete but not flagged. The added row 2 has only upfield, so
        // the message names row 2, counting rows from 1.
        DynamicObject bad = model(true, false);
        bad.getDynamicObjectCollection("entry").addNew().set("upfield", "price");
        // The record is saved only after the second row is added, so the stored copy includes that
        // row.
        check("enable", "psa_datasetmodel", saved(bad), model(true, true), "第2行请填写上游单据字段和下游单据字段。");
    }

    @Test
    public void deletingPolicyInUseIsRefused() {
        // The screening item is saved with P1's pk in riskpolicy, so deleting P1 finds a
        // reference; P2 has none and can be deleted.
        DynamicObject used = saved(record("psa_riskpolicy", "P1"));
        DynamicObject item = record("psa_riskscreeningitem", "I1");
        item.set("riskpolicy", used.getPkValue());
        saved(item);
        check("delete", "psa_riskpolicy", used, saved(record("psa_riskpolicy", "P2")), "风险政策“P1”已被筛查项引用，不能删除。");
    }

    @Test
    public void deletingItemLinkedToModelIsRefused() {
        DynamicObject linked = record("psa_riskscreeningitem", "I1");
        // The model is saved first so that the pk stored in the modelentity row refers to an
        // existing record.
        linked.getDynamicObjectCollection("modelentity").addNew().set("datasetmodel", saved(model(true, true)).getPkValue());
        check("delete", "psa_riskscreeningitem", saved(linked), saved(record("psa_riskscreeningitem", "I2")), "筛查项已关联数据集模型，不能删除。");
    }

    private static void check(String op, String entity, DynamicObject bad, DynamicObject good, String message) {
        // The bad record is passed first and the good one second, in a single call.
        OperationResult result = Operations.execute(op, entity, new DynamicObject[] {bad, good});
        assertEquals(singletonList(message), result.getErrors());
        // good.getPkValue() is read after the operation has run, so it compares whatever pk the
        // record holds at that point.
        assertEquals(singletonList(good.getPkValue()), result.getSuccessPkIds());
    }

    private static DynamicObject company(String path) {
        DynamicObject company = DataStore.newObject("psa_riskcompany");
        company.set("start", "S");
        company.set("end", "E");
        company.set("isrelation", true);
        company.getDynamicObjectCollection("relationlink").addNew().set("relationpath", path);
        return company;
    }

    /**
     * matchCondition sets ismatchcond on the single entry row; saved decides whether the model is
     * stored before it is returned.
     */
    private static DynamicObject model(boolean matchCondition, boolean saved) {
        DynamicObject model = record("psa_datasetmodel", "M");
        model.set("upbillentity", "psa_riskouterbill");
        model.set("upbilltype", "purchase");
        model.set("downbillentity", "psa_riskouterbill");
        model.set("downbilltype", "sale");
        DynamicObject row = model.getDynamicObjectCollection("entry").addNew();
        row.set("featureparam", "tracompany");
        row.set("ismatchcond", matchCondition);
        row.set("upfield", "company");
        row.set("downfield", "counterparty");
        return saved ? saved(model) : model;
    }

    /**
     * number and name get the same value, so a message that quotes "P1" holds whichever of the two
     * it uses.
     */
    private static DynamicObject record(String entity, String number) {
        DynamicObject record = DataStore.newObject(entity);
        record.set("number", number);
        record.set("name", number);
        return record;
    }

    /**
     * Returns the same instance it stored, so calls can be chained, as in
     * saved(record(...)).getPkValue().
     */
    private static DynamicObject saved(DynamicObject record) {
        DataStore.save(new DynamicObject[] {record});
        return record;
    }
}
