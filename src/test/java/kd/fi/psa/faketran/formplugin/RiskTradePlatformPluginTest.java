/*
 * Tests the risk-trade dashboard against six error-data records across two companies and two
 * policies, with e4 dated just before this month. It checks the listed rows, the policy cards and
 * pie chart, the drill-downs from card, chart, row and hyperlink, and the analyse rule. It also
 * checks the refresh after a child closes, searches, refresh and the filter by permitted
 * organisations. Later steps depend on records added earlier, so the statements must stay in
 * order.
 */
package kd.fi.psa.faketran.formplugin;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.fi.util.DateUtils;
import kd.bos.standin.DataStore;
import kd.bos.standin.form.FormView;

/** The risk-trade dashboard over error data of this month and last month for two companies. */
public class RiskTradePlatformPluginTest {
    /**
     * All current-month records share this single instant, so they fall together in the
     * dashboard's default month range.
     */
    private final Date now = new Date();

    private static Object save(String entity, Object... keyValues) {
        return DataStore.seed(entity, keyValues).getPkValue();
    }

    /**
     * Saves one record with a single entry row holding the policy; modifytime is set equal to
     * biztime.
     */
    private static Object errorData(String billNo, Object bill, Object company, Object policy, String result, Date biztime) {
        DynamicObject data = DataStore.newObject("psa_errordata");
        data.set("billno", billNo);
        data.set("billid", bill);
        data.set("datatype", "psa_riskouterbill");
        data.set("company", company);
        data.set("result", result);
        data.set("biztime", biztime);
        data.set("modifytime", biztime);
        data.getDynamicObjectCollection("entry").addNew().set("riskpolicy", policy);
        DataStore.save(new DynamicObject[] {data});
        return data.getPkValue();
    }

    private static HashSet<Object> pks(FormView list) {
        return list.rows().stream().map(DynamicObject::getPkValue).collect(Collectors.toCollection(HashSet::new));
    }

    /**
     * Returns the record's index among the dashboard rows, or -1 when absent; rowClick and
     * hyperLink take this index.
     */
    private static int row(FormView list, Object pk) {
        return list.rows().stream().map(DynamicObject::getPkValue).collect(Collectors.toList()).indexOf(pk);
    }

    /**
     * Each card is rendered as "sequence name count", for example "NO.1 Not main business 2".
     */
    private static List<String> cards(FormView dashboard) {
        return dashboard.getModel().getEntryEntity("entry").stream()
                .map(c -> c.getString("cardseq") + " " + c.getString("cardtypename") + " " + c.getString("count")).collect(Collectors.toList());
    }

    @Test
    public void dashboardShowsThisMonthsErrorDataAndOpensWhatIsBehindIt() {
        DataStore.reset();
        Object c1 = save("bos_org", "number", "C1", "name", "Company one");
        Object c2 = save("bos_org", "number", "C2", "name", "Company two");
        Object p1 = save("psa_riskpolicy", "number", "RP01", "name", "Not main business");
        Object p2 = save("psa_riskpolicy", "number", "RP02", "name", "Financing trade");
        Object bill = save("psa_riskouterbill", "billno", "OB-001", "billtype", "sale");
        Object e1 = errorData("OB-001", bill, c1, p1, "suspect_trade", now);
        Object e2 = errorData("OB-002", bill, c2, p1, "undetem_trade", now);
        Object e3 = errorData("OB-003", bill, c2, p2, "suspect_trade", now);
        // One second before the first instant of this month puts e4 in last month, outside the
        // default range.
        Object e4 = errorData("OB-004", bill, c1, p2, "suspect_trade", new Date(DateUtils.getMinMonthDate(now).getTime() - 1000L));
        Object e0 = errorData("OB-000", bill, c2, p2, "normal_trade", now);

        FormView dashboard = FormView.open("psa_risktrade_platform");
        // The normal_trade record e0 is listed but not counted on the cards: policy one counts e1
        // and e2 for 2, policy two counts e3 for 1, and the higher count takes NO.1.
        assertEquals(new HashSet<>(Arrays.asList(e0, e1, e2, e3)), pks(dashboard));
        assertEquals(Arrays.asList("NO.1 Not main business 2", "NO.2 Financing trade 1"), cards(dashboard));
        // Chart labels join the sequence and name with no space, which is the label chartClick
        // must pass.
        assertEquals("[NO.1Not main business=2, NO.2Financing trade=1]", String.valueOf(dashboard.shown("piechartap", "series 异常数据分布")));

        // Entry row 1 is the second card, so its drill-down list holds only e3.
        dashboard.rowClick("entry", 1);
        assertEquals(Collections.singleton(e3), pks(dashboard.lastChild()));
        dashboard.chartClick("piechartap", "NO.1Not main business");
        assertEquals(new HashSet<>(Arrays.asList(e1, e2)), pks(dashboard.lastChild()));

        dashboard.rowClick("billlistap", row(dashboard, e1));
        assertEquals("psa_float_layer", dashboard.lastChild().getFormShowParameter().getFormId());
        assertEquals(e1, dashboard.lastChild().getFormShowParameter().getCustomParam("errorDataId"));
        // The bill-number hyperlink opens the bill itself by its own primary key, not the error
        // record's key.
        dashboard.hyperLink("billno", row(dashboard, e1));
        assertEquals(bill, ((BillShowParameter) dashboard.lastChild().getFormShowParameter()).getPkId());
        assertEquals("OB-001", dashboard.lastChild().getModel().getValue("billno"));

        dashboard.rowClick("billlistap", row(dashboard, e2));
        dashboard.doOperation("analyse");
        // An undetermined record is refused for analysis; only a suspect record opens
        // psa_sham_analyse with its id.
        assertEquals("只有筛查结果等于疑似虚假交易才允许财务专家补充分析。", dashboard.messages().get(dashboard.messages().size() - 1));
        dashboard.rowClick("billlistap", row(dashboard, e1));
        dashboard.doOperation("analyse");
        FormView analyse = dashboard.lastChild();
        assertEquals(Arrays.asList("psa_sham_analyse", e1), Arrays.asList(analyse.getFormShowParameter().getFormId(), analyse.getFormShowParameter().getCustomParam("id")));

        // Saved while the analyse page is open; closing that page reloads the dashboard, and the
        // sham_trade record raises policy two's card to 2.
        Object e5 = errorData("OB-005", bill, c1, p2, "sham_trade", now);
        analyse.close();
        assertEquals(new HashSet<>(Arrays.asList(e0, e1, e2, e3, e5)), pks(dashboard));
        assertEquals(Arrays.asList("NO.1 Not main business 2", "NO.2 Financing trade 2"), cards(dashboard).subList(0, 2));

        dashboard.search(Collections.singletonMap("company.id", Collections.singletonList(c1)));
        // The company filter also brings in last month's e4, so a search does not keep the default
        // month range.
        assertEquals(new HashSet<>(Arrays.asList(e1, e4, e5)), pks(dashboard));
        dashboard.search(Collections.emptyMap(), "OB-003");
        assertEquals(Collections.singleton(e3), pks(dashboard));
        dashboard.doOperation("refresh");
        // Refresh rebuilds the cards from the rows then listed, so only e3's policy remains, at 1.
        assertEquals(Collections.singletonList("NO.1 Financing trade 1"), cards(dashboard));

        // Eight more policies with one suspect record each give at least ten cards; the tenth
        // card's chart click lists exactly the ids stored in its ids JSON array.
        for (int i = 3; i <= 10; i++) {
            errorData("OB-1" + i, bill, c2, save("psa_riskpolicy", "number", "RP" + i, "name", "Policy " + i), "suspect_trade", now);
        }
        dashboard.search(Collections.emptyMap());
        DynamicObject tenth = dashboard.getModel().getEntryEntity("entry").get(9);
        dashboard.chartClick("piechartap", "NO.10" + tenth.getString("cardtypename"));
        assertEquals(new HashSet<>(JSON.parseArray(tenth.getString("ids"), Long.class)), pks(dashboard.lastChild()));

        // A screening item now ties p2 to an enabled model; with it, a search matching nothing
        // still leaves one card for p2 at 0, in the cards and in the chart.
        DynamicObject item = DataStore.seed("psa_riskscreeningitem", "riskpolicy", p2);
        item.getDynamicObjectCollection("modelentity").addNew().set("datasetmodel", save("psa_datasetmodel", "enable", "1"));
        DataStore.save(new DynamicObject[] {item});
        dashboard.rowClick("billlistap", 0);
        dashboard.search(Collections.emptyMap(), "OB-NONE");
        assertEquals(Collections.singletonList("NO.1 Financing trade 0"), cards(dashboard));
        assertEquals("[NO.1Financing trade=0]", String.valueOf(dashboard.shown("piechartap", "series 异常数据分布")));
        assertEquals("psa_errordata_layout", dashboard.lastChild().getFormShowParameter().getFormId());

        // The context permits only company one, so a fresh dashboard lists e1 and e5; e4 is still
        // outside the month range. The context is cleared in finally so later tests run without
        // it.
        RequestContext.set(new RequestContext(2L, 1L).setPermOrgIds(Collections.singletonList((Long) c1)));
        try {
            assertEquals(new HashSet<>(Arrays.asList(e1, e5)), pks(FormView.open("psa_risktrade_platform")));
        } finally {
            RequestContext.set(null);
        }
    }
}
