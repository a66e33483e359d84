/*
 * The start of the project: it does the host platform's part and no more. It loads the app's preset
 * data (the AI task flow and the screening items RS001 to RS004) and seeds a few sample records (two
 * companies, a risk policy, an enabled data set model of outer bills with its screening items, two
 * outer bills and an error record of this month). As the platform's scheduler would, it runs the scheduled
 * screening task RiskScreeningScheduleTask with the signed-in user's RequestContext and the job
 * parameters the dashboard sends (datatype, billtype, billIdStr), then prints what comes back. Then,
 * as a user would, it opens the risk-trade dashboard and runs immediate screening from it: the
 * dialog, the source entity, the bill type, the bills, confirm. The screens print what they show as
 * it happens. On the stand-in (stubs/) the licence check always refuses, so both end in the
 * licence refusal.
 */
package kd.fi.psa.faketran.example;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.standin.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.standin.form.FormView;
import kd.bos.standin.gai.GaiPreset;
import kd.fi.psa.faketran.business.task.RiskScreeningScheduleTask;

public class FakeTranExample {

    public static void main(String[] args) {
        GaiPreset.load();
        Object company = save("bos_org", "number", "C1", "name", "Company one");
        Object other = save("bos_org", "number", "C2", "name", "Company two");
        Object policy = save("psa_riskpolicy", "number", "RP01", "name", "Not main business");
        Object model = save("psa_datasetmodel", "number", "M1", "name", "Outer bills", "upbillentity", "psa_riskouterbill",
                "upbilltype", "purchase", "downbillentity", "psa_riskouterbill", "downbilltype", "sale", "enable", "1");
        Object sale = save("psa_riskouterbill", "billno", "OB-1", "billtype", "sale", "company", company);
        save("psa_riskouterbill", "billno", "OB-2", "billtype", "purchase", "company", other);
        DynamicObject[] items = BusinessDataServiceHelper.load("psa_riskscreeningitem", "modelentity.datasetmodel",
                new QFilter[] {new QFilter("number", "like", "RS00%")});
        for (DynamicObject item : items) {
            item.getDynamicObjectCollection("modelentity").addNew().set("datasetmodel", model);
        }
        DataStore.save(items);
        DynamicObject error = DataStore.newObject("psa_errordata");
        error.set("billno", "OB-1");
        error.set("billid", sale);
        error.set("datatype", "psa_riskouterbill");
        error.set("company", company);
        error.set("result", "suspect_trade");
        error.set("biztime", new Date());
        error.getDynamicObjectCollection("entry").addNew().set("riskpolicy", policy);
        DataStore.save(new DynamicObject[] {error});

        Map<String, Object> params = new HashMap<>();
        params.put("datatype", "psa_riskouterbill");
        params.put("billtype", "sale");
        params.put("billIdStr", "[" + sale + "]");
        System.out.println("Scheduler: running RiskScreeningScheduleTask with " + params);
        try {
            new RiskScreeningScheduleTask().execute(RequestContext.get(), params);
            System.out.println("Scheduler: the task finished.");
        } catch (KDException e) {
            System.out.println("Scheduler: the task failed: " + e.getMessage());
        }

        System.out.println("User: opens the risk-trade dashboard");
        FormView dashboard = FormView.open("psa_risktrade_platform");
        System.out.println("User: runs immediate screening");
        dashboard.doOperation("sharmtrade");
        FormView dialog = dashboard.lastChild();
        dialog.f7("datatype").pick("psa_riskouterbill");
        dialog.setValue("billtype", "sale");
        dialog.click("datarange");
        dialog.lastChild().pick(sale);
        dialog.doOperation("confirm");
        System.out.println("The dialog shows: bills " + dialog.getModel().getValue("datarange") + ", " + dialog.messages());
    }

    private static Object save(String entity, Object... keyValues) {
        return DataStore.seed(entity, keyValues).getPkValue();
    }
}
