/*
 * Seeds psa_testbill with a warning setting on audit, one enabled dataset model and two screening
 * items: errorcontrol with AI check and warn without it. It adds two policies and two error
 * records for bill 501, one per policy and item. The three queries of the warning service run over
 * this seed: the warn flags for an operation, the records merged per bill, and the policies under
 * error control.
 */
package kd.fi.psa.faketran.mservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.DataStore;

/** The warning services read warn settings, error data and error policies of a bill. */
public class FakeTransWarnRpcServiceTest {
    /**
     * Used as error-data datatype, warn-setting bill entity and model up-bill entity, so every
     * query sees the same bill.
     */
    private static final String BILL = "psa_testbill";
    private final FakeTransWarnRpcService service = new FakeTransWarnRpcService();

    /**
     * Saves an item with one model row pointing at the given model.
     */
    private static DynamicObject screeningItem(String controlModel, boolean aiCheck, Object modelId) {
        DynamicObject item = DataStore.newObject("psa_riskscreeningitem");
        item.set("controlmodel", controlModel);
        item.set("aicheck", aiCheck);
        item.getDynamicObjectCollection("modelentity").addNew().set("datasetmodel", modelId);
        DataStore.save(new DynamicObject[] {item});
        return item;
    }

    /**
     * Both records target bill 501 with number TB-001 and differ in policy, item, result and
     * detail, so a query on 501 must merge them.
     */
    private static void errorData(Object policy, Object item, String result, String detail) {
        DynamicObject data = DataStore.newObject("psa_errordata");
        data.set("billid", 501L);
        data.set("billno", "TB-001");
        data.set("datatype", BILL);
        data.set("result", result);
        DynamicObject sub = data.getDynamicObjectCollection("entry").addNew();
        sub.set("riskpolicy", policy);
        DynamicObject row = sub.getDynamicObjectCollection("subentry").addNew();
        row.set("screenitem", item);
        row.set("errordesc", "desc");
        row.set("errordescdetail", detail);
        DataStore.save(new DynamicObject[] {data});
    }

    private Object errorItem;
    private Object warnItem;

    @Before
    public void seed() {
        DataStore.reset();
        // Only audit has a warning setting for the bill.
        DataStore.seed("psa_risktrade_warn", "billentity", BILL, "warnop", "audit", "enable", "1");
        Object model = DataStore.seed("psa_datasetmodel", "upbillentity", BILL, "downbillentity", "psa_riskouterbill", "enable", "1").getPkValue();
        errorItem = screeningItem("errorcontrol", true, model).getPkValue();
        warnItem = screeningItem("warn", false, model).getPkValue();
        Object p1 = DataStore.seed("psa_riskpolicy", "number", "RP01", "name", "Policy one").getPkValue();
        Object p2 = DataStore.seed("psa_riskpolicy", "number", "RP02", "name", "Policy two").getPkValue();
        errorData(p1, errorItem, "suspect_trade", "[AI]detail one");
        errorData(p2, warnItem, "normal_trade", "detail two");
    }

    @Test
    public void queryRiskTradeWarnOfBillOperation() {
        Map<String, Object> audit = service.queryRiskTradeWarn(BILL, "audit");
        assertEquals(Boolean.TRUE, audit.get("enable"));
        assertEquals(Boolean.TRUE, audit.get("execute"));
        assertEquals(Boolean.TRUE, audit.get("sync"));
        // For save, enable is still true while execute and sync are false; for audit all three are
        // true.
        Map<String, Object> save = service.queryRiskTradeWarn(BILL, "save");
        assertEquals(Boolean.TRUE, save.get("enable"));
        assertEquals(Boolean.FALSE, save.get("execute"));
        assertEquals(Boolean.FALSE, save.get("sync"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void queryRiskErrorDataMergesRecordsOfOneBill() {
        // The two records of bill 501 merge into one entry; result comes out as suspect_trade, not
        // the other record's normal_trade, and policies keep their seeding order.
        List<Map<String, Object>> list = service.queryRiskErrorData(null, BILL, Collections.singletonList(501L));
        assertEquals(1, list.size());
        Map<String, Object> bill = list.get(0);
        assertEquals(501, ((Number) bill.get("billId")).intValue());
        assertEquals("suspect_trade", bill.get("result"));
        List<Map<String, Object>> policies = (List<Map<String, Object>>) bill.get("riskPolicyEntries");
        assertEquals(Arrays.asList("Policy one", "Policy two"),
                Arrays.asList(policies.get(0).get("policyName"), policies.get(1).get("policyName")));
        Map<String, Object> first = ((List<Map<String, Object>>) policies.get(0).get("riskScreenSubEntries")).get(0);
        Map<String, Object> second = ((List<Map<String, Object>>) policies.get(1).get("riskScreenSubEntries")).get(0);
        // The "[AI]" prefix is removed from the detail; aiCheck and controlModel come from each
        // row's screening item.
        assertEquals("detail one", first.get("errorDescDetail"));
        assertEquals(Boolean.TRUE, first.get("aiCheck"));
        assertEquals("errorcontrol", first.get("controlModel"));
        assertEquals(Boolean.FALSE, second.get("aiCheck"));
        // An unknown bill id returns an empty list, not null.
        assertTrue(service.queryRiskErrorData(null, BILL, Collections.singletonList(999L)).isEmpty());
    }

    @Test
    public void queryErrorPolicyOfErrorControl() {
        // Only policies reached through an errorcontrol item are listed, so Policy two, whose item
        // is warn, is left out.
        List<Map<String, Object>> list = service.queryErrorPolicy("errorcontrol", BILL, Collections.singletonList(501L));
        assertEquals(1, list.size());
        assertEquals(501, ((Number) list.get(0).get("billId")).intValue());
        assertEquals("TB-001", list.get(0).get("billNo"));
        assertEquals(Collections.singletonList("Policy one"), list.get(0).get("policyNameList"));
    }
}
