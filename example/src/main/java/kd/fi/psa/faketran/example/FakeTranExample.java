/*
 * The start of the project: it does the host platform's part and no more. As the platform's
 * scheduler would, it runs the scheduled screening task RiskScreeningScheduleTask with the signed-in
 * user's RequestContext and the job parameters the dashboard sends (datatype, billtype, billIdStr),
 * then prints what comes back. On the stand-in (stubs/) the licence check always refuses, so what
 * comes back is the licence refusal.
 */
package kd.fi.psa.faketran.example;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.fi.psa.faketran.business.task.RiskScreeningScheduleTask;

public class FakeTranExample {

    public static void main(String[] args) {
        Map<String, Object> params = new HashMap<>();
        params.put("datatype", "psa_riskouterbill");
        params.put("billtype", "sale");
        params.put("billIdStr", "[1,2]");
        System.out.println("Scheduler: running RiskScreeningScheduleTask with " + params);
        try {
            new RiskScreeningScheduleTask().execute(RequestContext.get(), params);
            System.out.println("Scheduler: the task finished.");
        } catch (KDException e) {
            System.out.println("Scheduler: the task failed: " + e.getMessage());
        }
    }
}
