/*
 * Checks that each way of starting a screening (the RPC service for given bills,
 * RiskScreeningService per model, and the scheduled task) throws KDBizException with the licence
 * check's own message. It also checks that none of them leaves any task, log, data set or error
 * data record behind.
 */
package kd.fi.psa.faketran.business.service.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDBizException;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.license.LicenseGrayServiceHelper;
import kd.bos.standin.DataStore;
import kd.fi.psa.faketran.business.task.RiskScreeningScheduleTask;
import kd.fi.psa.faketran.mservice.FakeTransScreenRpcService;

/** Every screening start ends in the stand-in's licence refusal and writes nothing. */
public class ScreeningLicenceTest {
    /**
     * Read from the same check on psa_riskdataset, so the test follows whatever message that check
     * returns.
     */
    private static final String REFUSAL = LicenseGrayServiceHelper.checkGrayLicense("psa_riskdataset").getMsg();

    @Before
    public void reset() {
        DataStore.reset();
    }

    /**
     * A normal return fails the test; after the refusal, every listed entity must hold no primary
     * keys.
     */
    private static void assertRefusedAndNothingWritten(Runnable start) {
        try {
            start.run();
            fail("the licence check should refuse");
        } catch (KDBizException e) {
            assertEquals(REFUSAL, e.getMessage());
        }
        for (String entity : Arrays.asList("psa_riskscreentask", "psa_riskscreenlog", "psa_riskdataset", "psa_errordata")) {
            assertTrue(entity, QueryServiceHelper.queryPrimaryKeys(entity, null, null, -1).isEmpty());
        }
    }

    @Test
    public void screenGivenBills() {
        assertRefusedAndNothingWritten(() -> new FakeTransScreenRpcService().riskScreening("psa_riskouterbill", Arrays.asList(1L, 2L)));
    }

    @Test
    public void screenPerDataSetModel() {
        assertRefusedAndNothingWritten(() -> new RiskScreeningService().riskScreening(Arrays.asList(1L), "handle"));
    }

    @Test
    public void scheduledScreeningFeedsBackItsStatus() {
        RiskScreeningScheduleTask task = new RiskScreeningScheduleTask();
        TaskInfo info = new TaskInfo("t1");
        task.setTaskInfo(info);
        Map<String, Object> params = new HashMap<>();
        params.put("datatype", "psa_riskouterbill");
        params.put("billtype", "");
        // The bill ids are given as a JSON array string, and billtype is left empty.
        params.put("billIdStr", "[1,2]");
        assertRefusedAndNothingWritten(() -> task.execute(RequestContext.get(), params));
        // Even when refused, the task writes its datatype and status "1" into the TaskInfo data.
        assertEquals("{\"datatype\":\"psa_riskouterbill\",\"status\":\"1\"}", info.getData());
    }
}
