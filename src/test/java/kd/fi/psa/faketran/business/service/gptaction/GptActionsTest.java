/*
 * Drives each fake-trade screening action of the task flow through invokeAction, with the
 * parameters the preset flow hands it, against records seeded into DataStore. group writes a
 * group's up and down rows, call builds the string parameter map and names the action, loop plays
 * the per-item model step, and lines turns ScreenResult JSON into sorted text. Batch tests chain
 * Before, loop and After, passing cacheResult and repeatGroupCode along, and check both reuse of
 * DistributedCache entries and what gets stored there.
 */
package kd.fi.psa.faketran.business.service.gptaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.gpt.IGPTAction;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.standin.DataStore;
import kd.bos.standin.gai.GaiModel;
import kd.bos.standin.gai.GaiPreset;
import kd.fi.psa.faketran.business.service.gptaction.impl.CircularTradingServiceImpl;
import kd.fi.psa.faketran.business.service.gptaction.impl.NoSubstantiveBusinessServiceImpl;
import kd.fi.psa.faketran.business.service.gptaction.impl.UnnecessaryTransactionServiceImpl;
import kd.fi.psa.faketran.business.service.gptaction.model.*;

/** Each task-flow action through invokeAction, handed what the preset flow hands it. */
public class GptActionsTest {
    /**
     * Expected resultDetail of every undetem_trade line below, paired with groups whose feature
     * values are empty, such as G3, I3 and F1, and with R4.
     */
    private static final String UNDET = "贸易链存在特征参数值不符合判定逻辑。";

    @Before
    public void reset() {
        // Only DataStore is cleared; DistributedCache is a static map, so entries set in one test
        // stay visible to later tests in the same JVM.
        DataStore.reset();
    }

    /** A group's up and down rows in psa_riskdataset; each side's values given as "field", value. */
    private static void group(String code, Object[] up, Object[] down) {
        // Saves up then down as separate psa_riskdataset rows with the same groupcode; side == up
        // compares references, so equal-valued arrays such as I1's are still tagged up and down,
        // while passing one array for both would tag both up.
        for (Object[] side : new Object[][]{up, down}) {
            DynamicObject o = DataStore.seed("psa_riskdataset", side);
            o.set("groupcode", code);
            o.set("transprocess", side == up ? "up" : "down");
            DataStore.save(new DynamicObject[]{o});
        }
    }

    private static Object[] kv(Object... kv) {
        return kv;
    }

    /**
     * The action id is the action class's simple name, e.g. GeneralScreeningFilterAction.
     */
    private static Map<String, String> call(IGPTAction action, Map<String, String> params) {
        return action.invokeAction(action.getClass().getSimpleName(), params);
    }

    /**
     * Arguments alternate key, value, so ("groupCodes", "[\"G1\"]") is one entry; an odd count
     * throws ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its last
     * value.
     */
    private static Map<String, String> call(IGPTAction action, String... kv) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        return call(action, params);
    }

    /** Results as sorted "item group/process status result detail" lines. */
    private static List<String> lines(String json) {
        // A TreeSet sorts lines and merges exact duplicates, so comparisons ignore result order; a
        // null result or detail prints as "null", as in "RC01 G2/up success normal_trade null".
        TreeSet<String> out = new TreeSet<>();
        for (ScreenResult r : JSON.parseArray(json, ScreenResult.class)) {
            out.add(r.getScreenItemNumber() + " " + r.getGroupCode() + "/" + r.getTransProcess() + " " + r.getStatus()
                    + " " + r.getResult() + " " + r.getResultDetail());
        }
        return new ArrayList<>(out);
    }

    /** The flow's loop: each modelParams item with the model stand-in's answer, then ModelAfter. */
    private static String loop(String modelParams, IGPTAction after, String... answerKeys) {
        JSONArray results = new JSONArray();
        // A null modelParams is read as an empty array, so loop then returns "[]".
        for (Object item : modelParams == null ? new JSONArray() : JSON.parseArray(modelParams)) {
            // Every item field becomes a string parameter, non-string values written back as JSON
            // text, since invokeAction takes a map of strings.
            Map<String, String> params = new HashMap<>();
            ((JSONObject) item).forEach((k, v) -> params.put(k, v instanceof String ? (String) v : JSON.toJSONString(v)));
            // Keys ending in Detail get GaiModel.detail(), the rest GaiModel.verdict(); j11 and
            // j12 set the GaiModel.VERDICT system property around such calls.
            for (String key : answerKeys) {
                params.put(key, key.endsWith("Detail") ? GaiModel.detail() : GaiModel.verdict());
            }
            results.add(JSON.parse(call(after, params).get("modelResult")));
        }
        return results.toJSONString();
    }

    @Test
    public void j7FilterSplitsRuleClassesFromModelItems() {
        GaiPreset.load();
        DataStore.seed("psa_riskscreeningitem", "number", "RC01", "classname", "a.Rule");
        DataStore.seed("psa_riskscreeningitem", "number", "RC02", "classname", "a.Off", "enable", "0");
        Map<String, String> out = call(new GeneralScreeningFilterAction(), "groupCodes", "[\"G1\"]",
                "screenItemNums", "[\"RC01\",\"RC02\",\"RS004\",\"RS001\"]");
        assertEquals("true", out.get("success"));
        assertEquals("{\"RC01\":\"a.Rule\"}", out.get("service"));
        assertEquals(new HashSet<>(Arrays.asList("RS004", "RS001")), new HashSet<>(JSON.parseArray(out.get("modelNumberList"), String.class)));
        // With only the disabled RC02 asked for, the action answers success "false".
        assertEquals("false", call(new GeneralScreeningFilterAction(), "groupCodes", "[\"G1\"]", "screenItemNums", "[\"RC02\"]").get("success"));
    }

    @Test
    public void j8ServiceActionRunsTheRuleClasses() {
        DataStore.seed("bos_org", "name", "B");
        // gmt 0.05 is the threshold RC02's detail quotes; G1's 100 up and 103 down give (103 -
        // 100) / 100 = 0.03, printed 0.0300 and below 0.05, so suspect, while G2's 100 and 110
        // give 0.10 and normal_trade.
        DataStore.seed("psa_faketranparam", "id", 1L, "gmt", new BigDecimal("0.05"));
        // G1: C1 buys Steel from S and sells it to B, the case RC01 flags; G2: A buys and D sells
        // Copper with no trade between them, the case RC03 flags; G3 has an empty or missing
        // material, so every item is undetermined.
        group("G1", kv("tracompany", "C1", "tarmaterial", "Steel", "tracounterparty", "S", "traprice", new BigDecimal("100")),
                kv("tracompany", "C1", "tarmaterial", "Steel", "tracounterparty", "B", "traprice", new BigDecimal("103")));
        group("G2", kv("tracompany", "A", "tarmaterial", "Copper", "tracounterparty", "S", "traprice", new BigDecimal("100")),
                kv("tracompany", "D", "tarmaterial", "Copper", "tracounterparty", "Z", "traprice", new BigDecimal("110")));
        group("G3", kv("tracompany", "A", "tarmaterial", "", "tracounterparty", "S"), kv("tracompany", "A", "tracounterparty", "B"));
        Map<String, String> service = new HashMap<>();
        service.put("RC01", CircularTradingServiceImpl.class.getName());
        service.put("RC02", NoSubstantiveBusinessServiceImpl.class.getName());
        service.put("RC03", UnnecessaryTransactionServiceImpl.class.getName());
        List<String> out = lines(call(new GeneralScreeningServiceAction(), "groupCodes", "[\"G1\",\"G2\",\"G3\"]",
                "service", JSON.toJSONString(service)).get("serviceResult"));
        List<String> expected = new ArrayList<>();
        // Each group gives one result per item for each of its two rows, so every expected line
        // appears once for down and once for up.
        for (String dir : new String[]{"down", "up"}) {
            expected.addAll(Arrays.asList(
                    "RC01 G1/" + dir + " success suspect_trade 子公司C1采购Steel，销售给子公司B，存在内部循环贸易风险。",
                    "RC01 G2/" + dir + " success normal_trade null", "RC01 G3/" + dir + " success undetem_trade " + UNDET,
                    "RC02 G1/" + dir + " success suspect_trade 该笔贸易的毛利率是0.0300，低于0.05，疑似缺乏商业实质。",
                    "RC02 G2/" + dir + " success normal_trade null", "RC02 G3/" + dir + " success undetem_trade " + UNDET,
                    "RC03 G1/" + dir + " success normal_trade null",
                    "RC03 G2/" + dir + " success suspect_trade 子公司A采购Copper，子公司D销售Copper，但二者未直接交易，增加不必要交易环节。",
                    "RC03 G3/" + dir + " success undetem_trade " + UNDET));
        }
        assertEquals(new TreeSet<>(expected), new TreeSet<>(out));
        // Once the gmt record is gone, RC02 still returns a result, with failureMsg "gmt param ==
        // null" rather than an exception.
        DataStore.delete("psa_faketranparam", new Object[]{1L});
        String failed = call(new GeneralScreeningServiceAction(), "groupCodes", "[\"G1\"]", "service",
                JSON.toJSONString(Collections.singletonMap("RC02", NoSubstantiveBusinessServiceImpl.class.getName()))).get("serviceResult");
        assertEquals("gmt param == null", JSON.parseArray(failed, ScreenResult.class).get(0).getFailureMsg());
    }

    @Test
    public void j9IdleRunningOrder() {
        // I1's equal locations expect suspect with the fixed detail 地址相同 rather than the model's;
        // I2 and I4 share Dock 2 and Dock 3 and both expect the model's detail; I3's empty
        // location is undetermined.
        group("I1", kv("tralocation", "Dock 1"), kv("tralocation", "Dock 1"));
        group("I2", kv("tralocation", "Dock 2"), kv("tralocation", "Dock 3"));
        group("I3", kv("tralocation", ""), kv("tralocation", "Dock 3"));
        group("I4", kv("tralocation", "Dock 2"), kv("tralocation", "Dock 3"));
        group("I5", kv("tralocation", "Dock 4"), kv("tralocation", "Dock 5"));
        // Seeds a stored answer for I5's pair under the key form trade_screening-<item>-<up
        // value>-<down value>, so I5 expects detail cached; the final assertion checks that I2's
        // newly judged pair is stored under the same key form.
        DistributedCache.set("trade_screening-RS004-Dock 4-Dock 5", "{\"result\":\"suspect_trade\",\"status\":\"success\",\"screenItemNumber\":\"RS004\",\"resultDetail\":\"cached\"}");
        Map<String, String> before = call(new IdleRunningOrderBatchBeforeAction(), "groupCodes", "[\"I1\",\"I2\",\"I3\",\"I4\",\"I5\"]",
                "modelNumberList", "[\"RS004\"]");
        String modelResult = loop(before.get("modelParams"), new IdleRunningOrderModelAfterAction(), "result", "resultDetail");
        List<String> out = lines(call(new IdleRunningOrderBatchAfterAction(), "idleModelResult", modelResult,
                "idleCacheResult", before.get("cacheResult"), "idleRepeatGroupCode", before.get("repeatGroupCode")).get("idleResult"));
        List<String> expected = new ArrayList<>();
        for (String dir : new String[]{"down", "up"}) {
            expected.addAll(Arrays.asList("RS004 I1/" + dir + " success suspect_trade 地址相同",
                    "RS004 I2/" + dir + " success normal_trade " + GaiModel.detail(), "RS004 I3/" + dir + " success undetem_trade " + UNDET,
                    "RS004 I4/" + dir + " success normal_trade " + GaiModel.detail(), "RS004 I5/" + dir + " success suspect_trade cached"));
        }
        assertEquals(new TreeSet<>(expected), new TreeSet<>(out));
        assertNotNull(DistributedCache.get("trade_screening-RS004-Dock 2-Dock 3"));
    }

    @Test
    public void j10NotMainBusiness() {
        // N1 has a business scope, N2's is only a blank and N3's is consulting; each group trades
        // one material within its own company.
        DataStore.seed("bos_org", "name", "N1", "fbizscope", "software services");
        DataStore.seed("bos_org", "name", "N2", "fbizscope", " ");
        DataStore.seed("bos_org", "name", "N3", "fbizscope", "consulting");
        group("N1", kv("tracompany", "N1", "tarmaterial", "Steel billets"), kv("tracompany", "N1", "tarmaterial", "Steel billets"));
        group("N2", kv("tracompany", "N2", "tarmaterial", "Rice"), kv("tracompany", "N2", "tarmaterial", "Rice"));
        group("N3", kv("tracompany", "N3", "tarmaterial", "Rice"), kv("tracompany", "N3", "tarmaterial", "Rice"));
        // N3's scope and material match this entry, keyed
        // trade_screening-RS001-<fbizscope>-<material>, so N3 expects detail cached; N2's blank
        // scope gives undetermined, and N1 goes to the model, its pair then stored as the last
        // assertion checks.
        DistributedCache.set("trade_screening-RS001-consulting-Rice", "{\"result\":\"suspect_trade\",\"status\":\"success\",\"screenItemNumber\":\"RS001\",\"resultDetail\":\"cached\"}");
        Map<String, String> before = call(new NotMainBusinessBatchBeforeAction(), "groupCodes", "[\"N1\",\"N2\",\"N3\"]",
                "modelNumberList", "[\"RS001\"]");
        // This model step gives separate up and down answers, four keys per item.
        String modelResult = loop(before.get("modelParams"), new NotMainBusinessModelAfterAction(),
                "upResult", "upResultDetail", "downResult", "downResultDetail");
        List<String> out = lines(call(new NotMainBusinessBatchAfterAction(), "notMainModelResult", modelResult,
                "notMainCacheResult", before.get("cacheResult"), "notMainRepeatGroupCode", before.get("repeatGroupCode")).get("notMainResult"));
        List<String> expected = new ArrayList<>();
        for (String dir : new String[]{"down", "up"}) {
            expected.addAll(Arrays.asList("RS001 N1/" + dir + " success normal_trade " + GaiModel.detail(),
                    "RS001 N2/" + dir + " success undetem_trade " + UNDET, "RS001 N3/" + dir + " success suspect_trade cached"));
        }
        assertEquals(new TreeSet<>(expected), new TreeSet<>(out));
        assertNotNull(DistributedCache.get("trade_screening-RS001-software services-Steel billets"));
    }

    private static Object condition(String entity) {
        // One condition record with a single row: ispre true, confirmtype B, rate 30 and
        // confirmtypedata {"odmonth":1,"odday":5}; F2 to F4 link to the returned ids.
        DynamicObject c = DataStore.newObject(entity);
        c.set("calculatetime", "X");
        DynamicObject row = c.getDynamicObjectCollection("entry").addNew();
        row.set("ispre", true);
        row.set("confirmtype", "B");
        row.set("rate", new BigDecimal("30"));
        row.set("confirmtypedata", "{\"odmonth\":1,\"odday\":5}");
        DataStore.save(new DynamicObject[]{c});
        return c.getPkValue();
    }

    private static List<String> financing(String... codes) {
        // Runs RS003 over the given groups through Before, the model loop and After, returning
        // sorted lines.
        Map<String, String> before = call(new FinancingTradeBatchBeforeAction(), "groupCodes", JSON.toJSONString(codes),
                "modelNumberList", "[\"RS003\"]");
        String modelResult = loop(before.get("modelParams"), new FinancingTradeModelAfterAction(), "result", "resultDetail");
        return lines(call(new FinancingTradeBatchAfterAction(), "tradeModelResult", modelResult,
                "tradeCacheResult", before.get("cacheResult"), "tradeRepeatGroupCode", before.get("repeatGroupCode")).get("tradeResult"));
    }

    @Test
    public void j11FinancingTrade() {
        Object pay = condition("bd_paycondition");
        Object rec = condition("bd_reccondition");
        // F1's empty up payment gives undetermined; F2 and F3 carry equal values and both get the
        // model's normal_trade answer.
        group("F1", kv("trapayment", ""), kv("trapayment", "T/T"));
        group("F2", kv("paycondition", pay, "trapayment", "T/T"), kv("reccondition", rec, "trapayment", "T/T"));
        group("F3", kv("paycondition", pay, "trapayment", "T/T"), kv("reccondition", rec, "trapayment", "T/T"));
        List<String> expected = new ArrayList<>();
        for (String dir : new String[]{"down", "up"}) {
            expected.addAll(Arrays.asList("RS003 F1/" + dir + " success undetem_trade " + UNDET,
                    "RS003 F2/" + dir + " success normal_trade " + GaiModel.detail(), "RS003 F3/" + dir + " success normal_trade " + GaiModel.detail()));
        }
        assertEquals(new TreeSet<>(expected), new TreeSet<>(financing("F1", "F2", "F3")));
        // F4 repeats F2's values; with the verdict forced to "true" it still expects the earlier
        // normal_trade answer, so the result comes from what was stored for those values. get(0)
        // is the down line, since "down" sorts before "up".
        group("F4", kv("paycondition", pay, "trapayment", "T/T"), kv("reccondition", rec, "trapayment", "T/T"));
        String cached = "RS003 F4/down success normal_trade " + GaiModel.detail();
        System.setProperty(GaiModel.VERDICT, "true");
        try {
            assertEquals(cached, financing("F4").get(0));
        } finally {
            // Clearing the property here keeps the forced verdict out of later tests even when the
            // assertion fails.
            System.clearProperty(GaiModel.VERDICT);
        }
    }

    /** A risk-company record of start/end; links given as isquality, aiconclusion (one detail row each). */
    private static void company(String start, String end, boolean relation, String... links) {
        // Builds one psa_riskcompany record for start and end; each pair in links adds a
        // relationlink row with isquality and aiconclusion, one detail row and one Shareholder
        // relation type.
        DynamicObject c = DataStore.newObject("psa_riskcompany");
        c.set("start", start);
        c.set("end", end);
        c.set("isrelation", relation);
        for (int i = 0; i < links.length; i += 2) {
            DynamicObject link = c.getDynamicObjectCollection("relationlink").addNew();
            link.set("relationpath", start + "、" + end);
            link.set("isquality", links[i]);
            link.set("aiconclusion", links[i + 1]);
            DynamicObject detail = link.getDynamicObjectCollection("relationlinkdetail").addNew();
            detail.set("beginpoint", start);
            detail.set("arrivepoint", end);
            detail.set("relationdesc", "holds 30%");
            detail.getDynamicObjectCollection("relationtype").addNew().set("fbasedataid", DataStore.seed("psa_riskrelationtype", "name", "Shareholder"));
        }
        DataStore.save(new DynamicObject[]{c});
    }

    private static List<String> relation(String... codes) {
        return lines(call(new CVRelationshipModelAction(), "groupCodes", JSON.toJSONString(codes), "modelNumberList", "[\"RS002\"]")
                .get("relationResult"));
    }

    @Test
    public void j12CustomerVendorRelationship() {
        // R1 has no company record; R2's relation is off; R3's link has isquality 2 and expects
        // its aiconclusion; R4 is related with no link and is undetermined; R5's link has
        // isquality 0; R6 shares R5's counterparties.
        for (int i = 1; i <= 5; i++) {
            group("R" + i, kv("tracounterparty", "A" + i), kv("tracounterparty", "B" + i));
        }
        group("R6", kv("tracounterparty", "A5"), kv("tracounterparty", "B5"));
        company("A2", "B2", false);
        company("A3", "B3", true, "2", "shareholder link");
        company("A4", "B4", true);
        company("A5", "B5", true, "0", "");
        List<String> expected = new ArrayList<>();
        for (String dir : new String[]{"down", "up"}) {
            expected.addAll(Arrays.asList("RS002 R1/" + dir + " success normal_trade null", "RS002 R2/" + dir + " success normal_trade null",
                    "RS002 R3/" + dir + " success suspect_trade shareholder link", "RS002 R4/" + dir + " success undetem_trade " + UNDET,
                    "RS002 R5/" + dir + " success normal_trade null", "RS002 R6/" + dir + " success normal_trade null"));
        }
        assertEquals(new TreeSet<>(expected), new TreeSet<>(relation("R1", "R2", "R3", "R4", "R5", "R6")));
        // The R5 run wrote back to A5's link: isquality 1 and the model's detail as aiconclusion.
        DynamicObject[] saved = BusinessDataServiceHelper.load("psa_riskcompany", "start,relationlink.isquality,relationlink.aiconclusion",
                new QFilter[]{new QFilter("start", "=", "A5")});
        DynamicObject link = saved[0].getDynamicObjectCollection("relationlink").get(0);
        assertEquals("1 " + GaiModel.detail(), link.getString("isquality") + " " + link.getString("aiconclusion"));
        // With isquality set back to 0 and the verdict forced true, R5's down line is still
        // expected to read normal_trade null.
        link.set("isquality", "0");
        DataStore.save(saved);
        System.setProperty(GaiModel.VERDICT, "true");
        try {
            assertEquals(expected.subList(4, 5), relation("R5").subList(0, 1));
        } finally {
            System.clearProperty(GaiModel.VERDICT);
        }
    }

    @Test
    public void j13MergeJoinsTheBranchesInOrder() {
        String service = "[{\"screenItemNumber\":\"RC01\",\"groupCode\":\"G1\",\"transProcess\":\"up\",\"status\":\"success\",\"result\":\"normal_trade\"}]";
        String relation = "[{\"screenItemNumber\":\"RS002\",\"groupCode\":\"G1\",\"transProcess\":\"up\",\"status\":\"failure\"}]";
        String idle = "[{\"screenItemNumber\":\"RS004\",\"groupCode\":\"G1\",\"transProcess\":\"up\",\"status\":\"success\",\"result\":\"suspect_trade\"}]";
        String data = call(new GeneralScreeningMergeAction(), "relationResult", relation, "serviceResult", service, "idleResult", idle).get("data");
        List<String> items = new ArrayList<>();
        JSON.parseArray(data, ScreenResult.class).forEach(r -> items.add(r.getScreenItemNumber() + " " + r.getStatus() + " " + r.getResult()));
        // The merged data lists the service results first, then idle, then relation, whatever
        // order the map holds the keys in, and keeps RS002's failure; with no parameters at all,
        // data is "[]".
        assertEquals(Arrays.asList("RC01 success normal_trade", "RS004 success suspect_trade", "RS002 failure null"), items);
        assertEquals("[]", call(new GeneralScreeningMergeAction(), new HashMap<>()).get("data"));
    }
}
