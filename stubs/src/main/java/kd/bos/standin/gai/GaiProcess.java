// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.standin.gai;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.form.gpt.IGPTAction;

/**
 * GaiProcessService.syncCall: runs the task flow that the process id names, step by step, on a map
 * of flow values (all strings). Steps of a definition (a JSON array):
 * <ul>
 * <li>{"action": class, "in": [names], "out": {answer key: flow name}}: an IGPTAction of the project;</li>
 * <li>{"model": name, "in": [names], "answer": {flow name: "verdict"|"detail"}}: the model stand-in;</li>
 * <li>{"if": name, "steps": [..]}: runs when the value is not blank;</li>
 * <li>{"each": name, "steps": [..], "collect": {inner name: flow name}}: runs the steps once per item
 * of a JSON array of objects, the item's keys added to a copy of the values; each inner value is
 * gathered into a JSON array (set only when not empty).</li>
 * </ul>
 * Answers {errCode "0", errMsg, data: {output name: value}}, or a non-zero errCode with the message.
 */
public final class GaiProcess {

    private GaiProcess() {
    }

    public static Map<String, Object> syncCall(Long processId, Object values) {
        try {
            JSONObject flow = GaiPreset.flow(processId);
            if (flow == null) {
                throw new IllegalArgumentException("no task flow with id " + processId);
            }
            Map<String, String> vars = new LinkedHashMap<>();
            ((Map<?, ?>) values).forEach((k, v) -> vars.put(String.valueOf(k), text(v)));
            run(flow.getJSONArray("steps"), vars);
            Map<String, String> data = new HashMap<>();
            for (Object name : flow.getJSONArray("output")) {
                data.put((String) name, vars.get(name));
            }
            return answer("0", "", data);
        } catch (Exception e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            return answer("1", "task flow failed: " + cause, null);
        }
    }

    /** A service's answer: errCode ("0" = done), errMsg and data. */
    static Map<String, Object> answer(String errCode, String errMsg, Object data) {
        Map<String, Object> res = new HashMap<>();
        res.put("errCode", errCode);
        res.put("errMsg", errMsg);
        res.put("data", data);
        return res;
    }

    static void run(JSONArray steps, Map<String, String> vars) throws Exception {
        for (Object o : steps) {
            JSONObject step = (JSONObject) o;
            if (step.containsKey("if")) {
                String v = vars.get(step.getString("if"));
                if (v != null && !v.trim().isEmpty()) {
                    run(step.getJSONArray("steps"), vars);
                }
            } else if (step.containsKey("each")) {
                each(step, vars);
            } else if (step.containsKey("model")) {
                step.getJSONObject("answer").forEach((name, kind) -> vars.put(name, GaiModel.answer((String) kind)));
            } else {
                action(step, vars);
            }
        }
    }

    private static void each(JSONObject step, Map<String, String> vars) throws Exception {
        String items = vars.get(step.getString("each"));
        JSONObject collect = step.getJSONObject("collect");
        Map<String, JSONArray> gathered = new HashMap<>();
        for (Object item : items == null || items.trim().isEmpty() ? new JSONArray() : JSON.parseArray(items)) {
            Map<String, String> scope = new LinkedHashMap<>(vars);
            ((Map<?, ?>) item).forEach((k, v) -> scope.put(String.valueOf(k), text(v)));
            run(step.getJSONArray("steps"), scope);
            for (String inner : collect.keySet()) {
                if (scope.get(inner) != null) {
                    gathered.computeIfAbsent(inner, k -> new JSONArray()).add(JSON.parse(scope.get(inner)));
                }
            }
        }
        gathered.forEach((inner, list) -> vars.put(collect.getString(inner), list.toJSONString()));
    }

    private static void action(JSONObject step, Map<String, String> vars) throws Exception {
        String cls = step.getString("action");
        IGPTAction action = (IGPTAction) Class.forName(cls).newInstance();
        Map<String, String> params = new HashMap<>();
        for (Object name : step.getJSONArray("in")) {
            if (vars.containsKey(name)) {
                params.put((String) name, vars.get(name));
            }
        }
        Map<String, String> out = action.invokeAction(cls.substring(cls.lastIndexOf('.') + 1), params);
        JSONObject names = step.getJSONObject("out");
        if (out != null && names != null) {
            names.forEach((key, name) -> {
                if (out.containsKey(key)) {
                    vars.put((String) name, out.get(key));
                }
            });
        }
    }

    private static String text(Object v) {
        return v == null || v instanceof String ? (String) v : JSON.toJSONString(v);
    }
}
