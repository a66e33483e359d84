// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.standin.DataStore;

/** Business-rule sets of an entity, each bound to the operations it runs on, kept in the store. */
public class OpBizRuleSetServiceHelper {

    public static void saveOpBizRuleSet(String entity, String ruleSet, List<String> operations) {
        DataStore.opBizRuleSets().put(entity + "." + ruleSet, new ArrayList<>(operations));
    }

    public static void deleteOpBizRuleSet(String entity, String ruleSet) {
        DataStore.opBizRuleSets().remove(entity + "." + ruleSet);
    }
}
