/*
 * Exercises the screening run that follows the licence check, against a DataStore that is reset
 * and reseeded before each test with five outer bills, an enabled and a disabled dataset model,
 * and risk items bound to one policy. Each test calls run, which matches models, converts them to
 * screen entities, starts a task and executes it. The test then reads back the data sets, error
 * data and task/log status as sorted strings, so the order in which records are stored does not
 * matter. Some tests change a bill between runs and check that the error data reflects only the
 * latest run.
 */
package kd.fi.psa.faketran.business.service.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.standin.DataStore;
import kd.bos.standin.gai.GaiPreset;
import kd.fi.psa.faketran.business.helper.DataSetModelHelper;
import kd.fi.psa.faketran.business.helper.RiskScreenTaskHelper;
import kd.fi.psa.faketran.business.service.gptaction.impl.CircularTradingServiceImpl;
import kd.fi.psa.faketran.business.service.screen.model.RiskScreenEntity;

/** Screening behind the licence: outer purchase and sale bills screened through the preset AI task flow, and a failed flow. */
public class ScreeningFlowTest {
    /**
     * One entity serves as both the upstream and downstream bill of each model, so purchase and
     * sale bills differ only in billtype.
     */
    private static final String BILL = "psa_riskouterbill";
    /**
     * run passes both ids when screening by model, so it is the enabled filter alone that leaves
     * offModelId out.
     */
    private Long modelId, offModelId;
    /**
     * Purchases p1..p3 and sales s1, s2; p3 is Zinc, which no sale shares, so it forms no group.
     */
    private Long p1, s1, p2, s2, p3;

    /**
     * Payment is always "T/T"; company holds an org id, which lets the model's "company.name"
     * field reach the org's name.
     */
    private static Long bill(String no, String type, Object company, String material, String location, String cp) {
        return (Long) DataStore.seed(BILL, "billno", no, "billtype", type, "company", company, "material", material,
                "location", location, "counterparty", cp, "payment", "T/T").getPkValue();
    }

    /** The outer-trade model, matched on material; the same one disabled ("0") must never be screened. */
    private static Long model(String enable) {
        DynamicObject model = DataStore.newObject("psa_datasetmodel");
        model.set("name", "Outer trade");
        model.set("enable", enable);
        model.set("upbillentity", BILL);
        model.set("upbilltype", "purchase");
        model.set("downbillentity", BILL);
        model.set("downbilltype", "sale");
        // Each pair is a feature param and the bill field read on both sides; the same field is
        // used up and down.
        String[][] features = {{"tarmaterial", "material"}, {"tracompany", "company.name"}, {"tralocation", "location"},
                {"tracounterparty", "counterparty"}, {"trapayment", "payment"}};
        for (String[] f : features) {
            DynamicObject row = model.getDynamicObjectCollection("entry").addNew();
            row.set("featureparam", f[0]);
            row.set("upfield", f[1]);
            row.set("downfield", f[1]);
            // Only material is a match condition, so Steel pairs P1 with S1, Copper pairs P2 with
            // S2, and Zinc P3 pairs with nothing.
            row.set("ismatchcond", "tarmaterial".equals(f[0]));
        }
        DataStore.save(new DynamicObject[]{model});
        return (Long) model.getPkValue();
    }

    @Before
    public void seed() {
        // GaiPreset.load must follow the reset; the expected strings rely on it supplying items
        // RS001 to RS004, and RS004's process is queried below.
        DataStore.reset();
        GaiPreset.load();
        // C1 and C2 are the names that appear in the CIRCULAR detail text.
        Object c1 = DataStore.seed("bos_org", "name", "C1", "fbizscope", "metals trading").getPkValue();
        Object c2 = DataStore.seed("bos_org", "name", "C2", "fbizscope", "metals trading").getPkValue();
        // P1 and S1 share company C1 and Addr A, and S1 sells to C2; that pair is expected to be
        // flagged by RC01 and RS004, while P2/S2 differ in company, location and counterparty and
        // stay normal.
        p1 = bill("P1", "purchase", c1, "Steel", "Addr A", "S");
        s1 = bill("S1", "sale", c1, "Steel", "Addr A", "C2");
        p2 = bill("P2", "purchase", c1, "Copper", "Addr B", "C2");
        s2 = bill("S2", "sale", c2, "Copper", "Addr C", "X");
        p3 = bill("P3", "purchase", c1, "Zinc", "Addr D", "S");
        modelId = model("1");
        offModelId = model("0");
        Object policy = DataStore.seed("psa_riskpolicy", "number", "RP01", "name", "Fake trade").getPkValue();
        // RC01 reuses RS004's AI process, so both items run through the same preset task flow;
        // without the preset, queryOne returns no row and the next line fails.
        DynamicObject flowItem = QueryServiceHelper.queryOne("psa_riskscreeningitem", "gaiprocess", new QFilter[]{new QFilter("number", "=", "RS004")});
        DataStore.seed("psa_riskscreeningitem", "number", "RC01", "name", "Circular trade", "classname", CircularTradingServiceImpl.class.getName(),
                "gaiprocess", flowItem.get("gaiprocess"), "errordesc", "Circular trade risk", "successdesc", "No circular trade");
        // Loads every item, preset ones and RC01 alike, and attaches each to the policy and to
        // both models, so nothing but the enable flag keeps the disabled model out.
        DynamicObject[] items = BusinessDataServiceHelper.load("psa_riskscreeningitem", "riskpolicy,modelentity.datasetmodel", new QFilter[0]);
        for (DynamicObject item : items) {
            item.set("riskpolicy", policy);
            item.getDynamicObjectCollection("modelentity").addNew().set("datasetmodel", modelId);
            item.getDynamicObjectCollection("modelentity").addNew().set("datasetmodel", offModelId);
        }
        DataStore.save(items);
        // Maps billno onto the error data's billno, the value that each errorData line begins
        // with.
        DynamicObject map = DataStore.newObject("psa_errorfield_map");
        map.set("srcentity", BILL);
        DynamicObject row = map.getDynamicObjectCollection("entry").addNew();
        row.set("srcfield", "billno");
        row.set("destfield", "billno");
        DataStore.save(new DynamicObject[]{map});
    }

    /** What RiskScreeningService does past the licence: with bills given it matches enabled models by bill entity and type, else it keeps the enabled ones among given model ids. */
    private Long run(boolean givenBills) {
        // Bill mode matches by entity and "purchase" type; model mode filters the two given ids
        // down to the enabled one.
        List<Long> models = givenBills ? DataSetModelHelper.matchEnableModel(BILL, "purchase")
                : DataSetModelHelper.matchEnableModel(Arrays.asList(modelId, offModelId));
        List<RiskScreenEntity> entities = DataSetModelHelper.batchConvertScreenEntities(models);
        // Only purchases are passed. In bill mode, their matched sales show up as "match" and
        // produce no error data; in model mode every side is screened, so S1 gets its own rows.
        List<Long> bills = Arrays.asList(p1, p2, p3);
        Long taskId;
        if (givenBills) {
            entities.forEach(e -> e.active(BILL, "purchase", bills));
            taskId = RiskScreenTaskHelper.start(BILL, "purchase", bills);
        } else {
            entities.forEach(RiskScreenEntity::active);
            taskId = RiskScreenTaskHelper.start(models);
        }
        // start creates the task, so its id and the "handle" exec type can be set only afterwards
        // and before execute reads them.
        entities.forEach(e -> {
            e.setTaskId(taskId);
            e.setExecType("handle");
        });
        new RiskScreeningExecutor().execute(entities);
        return taskId;
    }

    /** Per group: its records as "process:status/result bills {item=status/result}", down first. */
    private static List<String> dataSet(Long taskId) {
        // Keyed by groupcode, so records of the same group are joined with " | "; the group codes
        // themselves drop out because only the values are kept, sorted by TreeSet.
        Map<String, String> groups = new TreeMap<>();
        for (DynamicObject r : BusinessDataServiceHelper.load("psa_riskdataset",
                "groupcode,transprocess,status,result,billentry.sourcebillid,billentry.screenparty,screenentry.screenitem,screenentry.screenstatus,screenentry.screenresult",
                new QFilter[]{new QFilter("taskid", "=", taskId)})) {
            StringBuilder s = new StringBuilder(r.getString("transprocess") + ":" + r.getString("status") + "/" + r.getString("result"));
            for (DynamicObject b : r.getDynamicObjectCollection("billentry")) {
                // The id and party are written with no separator, e.g. an id of 4 gives "4match".
                s.append(' ').append(b.getLong("sourcebillid")).append(b.getString("screenparty"));
            }
            // A TreeMap sorts items by number, so RC01 comes before RS001..RS004, as in RISKY and
            // NORMAL.
            Map<String, String> items = new TreeMap<>();
            for (DynamicObject e : r.getDynamicObjectCollection("screenentry")) {
                items.put(e.getDynamicObject("screenitem").getString("number"), e.getString("screenstatus") + "/" + e.getString("screenresult"));
            }
            groups.merge(r.getString("groupcode"), s + " " + items, (a, b) -> a + " | " + b);
        }
        return new ArrayList<>(new TreeSet<>(groups.values()));
    }

    /**
     * Each row of the flattened query is one subentry, written as "billno result policy item
     * errordesc detail". The list is sorted so that store order does not matter.
     */
    private static List<String> errorData() {
        List<String> out = new ArrayList<>();
        for (DynamicObject e : QueryServiceHelper.query("psa_errordata", "billno,result,entry.riskpolicy.name,"
                + "entry.subentry.screenitem.number,entry.subentry.errordesc,entry.subentry.errordescdetail", new QFilter[0])) {
            out.add(e.getString("billno") + " " + e.getString("result") + " " + e.getString("entry.riskpolicy.name") + " "
                    + e.getString("entry.subentry.screenitem.number") + " " + e.getString("entry.subentry.errordesc") + " "
                    + e.getString("entry.subentry.errordescdetail"));
        }
        Collections.sort(out);
        return out;
    }

    /** "task status, log status, task result". */
    private static String ended(Long taskId) {
        // Both lookups assume the task and its log exist; with no row, queryOne gives nothing and
        // getString fails.
        DynamicObject task = QueryServiceHelper.queryOne("psa_riskscreentask", "status,result", new QFilter[]{new QFilter("id", "=", taskId)});
        DynamicObject log = QueryServiceHelper.queryOne("psa_riskscreenlog", "execstatus", new QFilter[]{new QFilter("taskid", "=", taskId)});
        return task.getString("status") + " " + log.getString("execstatus") + " " + task.getString("result");
    }

    /**
     * Loads only the named field, changes it and saves it, so a test can alter a bill between
     * runs.
     */
    private static void set(Long bill, String field, String value) {
        DynamicObject o = BusinessDataServiceHelper.loadSingle(bill, BILL, field);
        o.set(field, value);
        DataStore.save(new DynamicObject[]{o});
    }

    /**
     * Expected item results for the Steel group: RC01 and RS004 suspect, the other three normal.
     */
    private static final String RISKY = " {RC01=success/suspect_trade, RS001=success/normal_trade, RS002=success/normal_trade, "
            + "RS003=success/normal_trade, RS004=success/suspect_trade}";
    private static final String NORMAL = " {RC01=success/normal_trade, RS001=success/normal_trade, RS002=success/normal_trade, "
            + "RS003=success/normal_trade, RS004=success/normal_trade}";
    /**
     * RC01's seeded errordesc, followed by the item's fixed detail text naming C1, Steel and C2.
     */
    private static final String CIRCULAR = "Fake trade RC01 Circular trade risk 子公司C1采购Steel，销售给子公司C2，存在内部循环贸易风险。";
    private static final String IDLE = "Fake trade RS004 上下游地址疑似空转。 [AI]地址相同";

    @Test
    public void screenGivenBillsOneDirection() {
        // Bill mode: P1 receives both findings and S1 appears only as a match.
        Long taskId = run(true);
        assertEquals(Arrays.asList(
                "down:success/normal_trade " + s2 + "match" + NORMAL + " | up:success/normal_trade " + p2 + "screen" + NORMAL,
                "down:success/suspect_trade " + s1 + "match" + RISKY + " | up:success/suspect_trade " + p1 + "screen" + RISKY),
                dataSet(taskId));
        assertEquals(Arrays.asList("P1 suspect_trade " + CIRCULAR, "P1 suspect_trade " + IDLE), errorData());
        assertEquals("success success success", ended(taskId));

        set(s1, "counterparty", "X");
        run(true);
        assertEquals(Arrays.asList("P1 suspect_trade " + IDLE), errorData());

        set(s1, "material", "Iron");
        assertEquals("success success success", ended(run(true)));
        assertTrue(errorData().isEmpty());
    }

    /** P1 trades with S1 and S3 in batches of one group: the second batch merges into P1's record, though it holds no description. */
    @Test
    public void laterBatchMergesIntoRecordWithoutDescription() {
        // A second Steel sale from C1 at Addr A, so P1 matches both S1 and S3.
        bill("S3", "sale", QueryServiceHelper.queryOne("bos_org", "id", new QFilter[]{new QFilter("name", "=", "C1")}).get("id"),
                "Steel", "Addr A", "Y");
        DynamicObject[] items = BusinessDataServiceHelper.load("psa_riskscreeningitem", "errordesc", new QFilter[0]);
        // Every item now has an empty description, so the merged record carries none.
        Arrays.stream(items).forEach(item -> item.set("errordesc", ""));
        DataStore.save(items);
        // Sets ratelimiting to 1 so that, as the method comment says, P1's matches go in separate
        // batches; the single error row shows the later batch merged into P1's record.
        DataStore.seed("psa_faketranparam", "id", 1L, "ratelimiting", 1);
        run(true);
        assertEquals(1, QueryServiceHelper.query("psa_errordata", "id", new QFilter[0]).size());
    }

    @Test
    public void screenPerModelBothDirections() {
        // Model mode: both sides are "screen", so S1 gets its own two error rows next to P1's.
        Long taskId = run(false);
        assertEquals(Arrays.asList(
                "down:success/normal_trade " + s2 + "screen" + NORMAL + " | up:success/normal_trade " + p2 + "screen" + NORMAL,
                "down:success/suspect_trade " + s1 + "screen" + RISKY + " | up:success/suspect_trade " + p1 + "screen" + RISKY),
                dataSet(taskId));
        assertEquals(Arrays.asList("P1 suspect_trade " + CIRCULAR, "P1 suspect_trade " + IDLE,
                "S1 suspect_trade " + CIRCULAR, "S1 suspect_trade " + IDLE), errorData());
        assertEquals("success success success", ended(taskId));
    }

    @Test
    public void failedTaskFlowFailsGroupsLogAndTask() {
        // A process record holding only a number, given to every item so that the task flow fails.
        Object noFlow = DataStore.seed("gai_process", "number", "NONE").getPkValue();
        DynamicObject[] items = BusinessDataServiceHelper.load("psa_riskscreeningitem", "gaiprocess", new QFilter[0]);
        for (DynamicObject item : items) {
            item.set("gaiprocess", noFlow);
        }
        DataStore.save(items);
        try {
            run(false);
            fail("a failed task flow should fail the screening");
        } catch (KDBizException e) {
            assertEquals("筛查执行发生异常，请联系管理员查询日志。", e.getMessage());
        }
        // run throws before returning the id, so the test reads the store's only task; the reset
        // leaves exactly one.
        Long taskId = (Long) QueryServiceHelper.queryPrimaryKeys("psa_riskscreentask", null, null, -1).get(0);
        // Every item is failure with a null result.
        String failed = " {RC01=failure/null, RS001=failure/null, RS002=failure/null, RS003=failure/null, RS004=failure/null}";
        assertEquals(Arrays.asList(
                "down:failure/null " + s1 + "screen" + failed + " | up:failure/null " + p1 + "screen" + failed,
                "down:failure/null " + s2 + "screen" + failed + " | up:failure/null " + p2 + "screen" + failed),
                dataSet(taskId));
        // A failed flow writes groups but no error data, and only the two statuses are checked,
        // not the result.
        assertTrue(errorData().isEmpty());
        assertTrue(ended(taskId).startsWith("failure failure "));
    }
}
