// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.form.gpt;

import java.util.Map;

/** A step of an AI task flow: the host calls it with the flow's values, all strings, and reads its answer. */
public interface IGPTAction {
    Map<String, String> invokeAction(String action, Map<String, String> params);
}
