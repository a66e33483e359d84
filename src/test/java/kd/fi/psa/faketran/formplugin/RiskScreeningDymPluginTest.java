/*
 * Drives the dashboard's immediate-screening flow through the form views. The "sharmtrade"
 * operation opens a dialog, and the test works its bill-entity picker, bill-type combo and
 * bill-range picker in the order the dialog requires; every confirm is refused by the licence
 * check. Closing the dialog with the map its confirm would return opens a progress page for a
 * dispatched task. That page's wizard step moves forward with wall-clock time counted from the
 * returned start time. The second test checks the elapsed-time text when no start time is passed,
 * using a task held open by a static latch shared with the test.
 */
package kd.fi.psa.faketran.formplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.field.ComboItem;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.license.LicenseGrayServiceHelper;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.bos.standin.DataStore;
import kd.bos.standin.form.BackgroundTasks;
import kd.bos.standin.form.FormView;

/** Immediate screening from the dashboard: the dialog, then (behind the licence) the job and its progress page. */
public class RiskScreeningDymPluginTest {
    /**
     * Read once when the class loads, so every refusal below, including the task's error message,
     * is compared against the exact message the licence helper gives for psa_riskdataset.
     */
    private static final String REFUSAL = LicenseGrayServiceHelper.checkGrayLicense("psa_riskdataset").getMsg();

    private static Object save(String entity, Object... keyValues) {
        return DataStore.seed(entity, keyValues).getPkValue();
    }

    /**
     * Returns the newest message of the view and throws when there is none, so call it only after
     * an action that must post a message.
     */
    private static String lastMessage(FormView view) {
        return view.messages().get(view.messages().size() - 1);
    }

    /**
     * Sleeps until an absolute epoch-millisecond instant; Math.max clamps an instant already past
     * to zero because Thread.sleep rejects negative values. For example, reaching start + 2100 at
     * 300 ms after start sleeps 1800 ms.
     */
    private static void waitUntil(long time) throws InterruptedException {
        Thread.sleep(Math.max(0L, time - System.currentTimeMillis()));
    }

    @Test
    public void immediateScreening() throws InterruptedException {
        DataStore.reset();
        // M1 is enabled and names psa_riskouterbill as both up and down entity, while M2 is
        // disabled; the entity picker later lists psa_riskouterbill once and never psa_testbill.
        save("psa_datasetmodel", "number", "M1", "upbillentity", "psa_riskouterbill", "upbilltype", "purchase",
                "downbillentity", "psa_riskouterbill", "downbilltype", "sale", "enable", "1");
        save("psa_datasetmodel", "number", "M2", "upbillentity", "psa_testbill", "downbillentity", "psa_testbill", "enable", "0");
        // Two sale bills and one purchase bill, so the range picker filtered on "sale" lists only
        // b1 and b2.
        Object b1 = save("psa_riskouterbill", "billno", "OB-1", "billtype", "sale");
        Object b2 = save("psa_riskouterbill", "billno", "OB-2", "billtype", "sale");
        save("psa_riskouterbill", "billno", "OB-3", "billtype", "purchase");
        FormView dashboard = FormView.open("psa_risktrade_platform");

        dashboard.doOperation("sharmtrade");
        FormView dialog = dashboard.lastChild();
        // Without an entity the pre-check takes all enabled models; the licence check refuses first.
        dialog.doOperation("confirm");
        assertEquals(REFUSAL, lastMessage(dialog));
        assertTrue(dialog.isOpen());
        // Clicking the range before an entity is chosen only posts a prompt and opens no picker.
        dialog.click("datarange");
        assertEquals("请选择筛查单据。", lastMessage(dialog));
        FormView picker = dialog.f7("datatype");
        assertEquals(Collections.singletonList("psa_riskouterbill"), picker.rows().stream().map(DynamicObject::getPkValue).collect(Collectors.toList()));
        picker.pick("psa_riskouterbill");
        // After the entity is picked, the type combo offers purchase and sale in that order.
        assertEquals(Arrays.asList("purchase", "sale"), dialog.comboItems("billtype").stream().map(ComboItem::getValue).collect(Collectors.toList()));
        dialog.click("datarange");
        // With an entity but no type, the range click still stops at a prompt.
        assertEquals("请选择单据类型。", lastMessage(dialog));
        dialog.setValue("billtype", "sale");
        dialog.click("datarange");
        FormView bills = dialog.lastChild();
        assertEquals(Arrays.asList(b1, b2), bills.rows().stream().map(DynamicObject::getPkValue).collect(Collectors.toList()));
        bills.pick(b1, b2);
        // Picking bills writes their numbers joined by ";" to datarange and their primary keys as
        // a bracketed, comma-separated list to billid_tag, for example "[b1,b2]".
        assertEquals("OB-1;OB-2", dialog.getModel().getValue("datarange"));
        String billIdStr = (String) dialog.getModel().getValue("billid_tag");
        assertEquals("[" + b1 + "," + b2 + "]", billIdStr);
        dialog.doOperation("confirm");
        assertEquals(REFUSAL, lastMessage(dialog));
        // Changing the entity empties the type, range and id fields, so a range picked for one
        // entity cannot stay attached to another.
        dialog.setValue("datatype", "psa_testbill");
        assertEquals(Arrays.asList("", "", ""), Arrays.asList(dialog.getModel().getValue("billtype"),
                dialog.getModel().getValue("datarange"), dialog.getModel().getValue("billid_tag")));

        // Behind the licence check: the dialog returns what its confirm would return.
        long start = System.currentTimeMillis();
        // startTime is decimal epoch milliseconds; the progress page derives its elapsed clock and
        // wizard step from it.
        Map<String, String> returned = new HashMap<>();
        returned.put("datatype", "psa_riskouterbill");
        returned.put("billtype", "sale");
        returned.put("billIdStr", billIdStr);
        returned.put("startTime", String.valueOf(start));
        // Closing the dialog with this map makes the dashboard open the progress page, which
        // carries the dispatched task's id as the custom parameter taskId.
        dialog.closeWith(returned);
        FormView progress = dashboard.lastChild();
        String taskId = (String) progress.getFormShowParameter().getCustomParam("taskId");
        assertEquals("psa_real_progresstask", progress.getFormShowParameter().getFormId());
        // At open the elapsed time is zero and the close button stays hidden until the wizard
        // reaches its last step.
        assertEquals("00:00", progress.shown("time", "text"));
        assertFalse(progress.isVisible("btnclose"));
        TaskInfo task = ScheduleServiceHelper.queryTask(taskId);
        // Each wait targets a whole second after start plus 100 ms: step 1 at 2.1 s, step 2 at 5.1
        // s with the task already ended, step 3 at 6.1 s.
        waitUntil(start + 2100L);
        progress.progress("progress");
        assertEquals(Collections.singletonMap("currentStep", 1), progress.shown("wizardap", "currentstep"));
        waitUntil(start + 5100L);
        progress.progress("progress");
        assertEquals(Collections.singletonMap("currentStep", 2), progress.shown("wizardap", "currentstep"));
        assertTrue(task.isTaskEnd());
        // The task ends with data naming the datatype and status "1" but carries the licence
        // refusal as its error message.
        assertEquals("{\"datatype\":\"psa_riskouterbill\",\"status\":\"1\"}", task.getData());
        assertEquals(REFUSAL, task.getErrorMsg());
        waitUntil(start + 6100L);
        progress.progress("progress");
        assertEquals(Collections.singletonMap("currentStep", 3), progress.shown("wizardap", "currentstep"));
        // A progress tick that returns 100 moves the wizard to its final step 4 and shows the
        // close button.
        assertEquals(100, progress.progress("progress"));
        assertEquals(Collections.singletonMap("currentStep", 4), progress.shown("wizardap", "currentstep"));
        assertTrue(progress.isVisible("btnclose"));

        // Closing the page removes alreadyShowTask from the dashboard's page cache, which lets the
        // background-task click reopen the page.
        progress.click("btnclose");
        assertEquals(null, dashboard.getPageCache().get("alreadyShowTask"));
        // The reopened page gets showWay "click" and the original startTime, and it shows the
        // finished step 4 at once.
        BackgroundTasks.click(taskId);
        FormView reopened = dashboard.lastChild();
        assertEquals(Arrays.asList("psa_real_progresstask", "click", String.valueOf(start)), Arrays.asList(reopened.getFormShowParameter().getFormId(),
                reopened.getFormShowParameter().getCustomParam("showWay"), reopened.getFormShowParameter().getCustomParam("startTime")));
        assertEquals(Collections.singletonMap("currentStep", 4), reopened.shown("wizardap", "currentstep"));

        // Error data saved before the background entry closes appears on the dashboard: it reloads
        // and lists exactly this one row.
        save("psa_errordata", "billno", "OB-1", "biztime", new Date());
        BackgroundTasks.close(taskId);
        assertEquals(1, dashboard.rows().size());
    }

    /** Without a start time, the page counts from its opening (auto) or from the running task's dispatch (click). */
    @Test
    public void progressWithoutStartTime() {
        // Its task blocks on the latch, so the task is still running while the progress pages
        // open.
        JobInfo job = new JobInfo();
        job.setName("running");
        job.setTaskClassname(Running.class.getName());
        String taskId = ScheduleServiceHelper.dispatch(job);
        try {
            FormView dashboard = FormView.open("psa_risktrade_platform");
            for (String showWay : Arrays.asList("auto", "click")) {
                // The empty custom-parameter map means no startTime; for both show ways the clock
                // must still read 00:00 after one tick.
                RiskTradePlatformPlugin.showRealProgressTask(dashboard, new FormShowParameter(), new HashMap<>(), showWay, taskId);
                FormView progress = dashboard.lastChild();
                progress.progress("progress");
                assertEquals("00:00", progress.shown("time", "text"));
            }
        } finally {
            // Released in finally so the task thread ends even when an assertion fails; the latch
            // counts down only once per JVM.
            Running.END.countDown();
        }
    }

    /** A task that runs until the test ends it. */
    public static class Running extends AbstractTask {
        /**
         * Count of one, shared by the test thread and the task thread.
         */
        static final CountDownLatch END = new CountDownLatch(1);

        @Override
        public void execute(RequestContext requestContext, Map<String, Object> params) {
            try {
                END.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the scheduler's thread still sees the
                // interruption.
                Thread.currentThread().interrupt();
            }
        }
    }
}
