// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.servicehelper.coderule;

import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;

/** Batch numbers: unique in the JVM and ascending ("CR" + 10 digits). */
public class CodeRuleServiceHelper {
    private static final AtomicLong SEQ = new AtomicLong();

    public static String[] getBatchNumber(String entity, DynamicObject obj, String orgId, int count) {
        String[] numbers = new String[Math.max(count, 0)];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = String.format("CR%010d", SEQ.incrementAndGet());
        }
        return numbers;
    }
}
