// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.standin.DataStore;

/** Business-rule sets bound to an entity's operation, kept in memory (see DataStore.opBizRuleSets). */
public class OpBizRuleSetServiceHelper {

    public static void saveOpBizRuleSet(String entity, String operation, List<String> rules) {
        DataStore.opBizRuleSets().put(entity + "." + operation, new ArrayList<>(rules));
    }

    public static void deleteOpBizRuleSet(String entity, String operation) {
        DataStore.opBizRuleSets().remove(entity + "." + operation);
    }
}
