// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.standin.gai;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

/**
 * The language model of the AI app, as a plain stand-in: no model runs. Every question gets the same
 * verdict ("false", i.e. not suspicious) and a detail text saying so. The system property
 * {@value #VERDICT} switches the verdict (e.g. "true"; any other text is an answer the actions refuse).
 */
public final class GaiModel {
    public static final String VERDICT = "gai.standin.verdict";

    private GaiModel() {
    }

    public static String verdict() {
        return System.getProperty(VERDICT, "false");
    }

    public static String detail() {
        return "Stand-in model answer: no language model runs here; fixed verdict " + verdict() + ".";
    }

    /** A model step of a flow: each answer key gets the verdict or the detail text. */
    static String answer(String kind) {
        return "verdict".equals(kind) ? verdict() : detail();
    }

    /** GaiPromptService.syncCall(promptId, "", values): the model's text in data.llmValue. */
    public static Map<String, Object> prompt(Long promptId, Object values) {
        Map<String, String> llm = new LinkedHashMap<>();
        llm.put("result", verdict());
        llm.put("resultDetail", detail());
        llm.put("resultSummary", "Stand-in model");
        Map<String, String> data = new HashMap<>();
        data.put("llmValue", JSONObject.toJSONString(llm));
        return GaiProcess.answer("0", "", data);
    }
}
