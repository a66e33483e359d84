// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.standin.gai;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The app's preset AI data (resource {@value #RESOURCE}): a task-flow record of the host's task-flow
 * entity, its flow definition, and the screening items whose gaiprocess is that record.
 */
public final class GaiPreset {
    public static final String RESOURCE = "preset/gai_screening_flow.json";

    private static JSONObject preset;

    private GaiPreset() {
    }

    private static synchronized JSONObject preset() {
        if (preset == null) {
            try (InputStream in = GaiPreset.class.getClassLoader().getResourceAsStream(RESOURCE)) {
                preset = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException("cannot read " + RESOURCE, e);
            }
        }
        return preset;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Saves the task-flow record and its screening items unless the store holds them already. */
    public static synchronized void load() {
        JSONObject p = preset();
        String entity = p.getString("entity");
        JSONObject record = p.getJSONObject("record");
        QFilter[] byNumber = {new QFilter("number", "=", record.getString("number"))};
        if (QueryServiceHelper.queryOne(entity, "id", byNumber) != null) {
            return;
        }
        DynamicObject flow = BusinessDataServiceHelper.newDynamicObject(entity);
        fill(flow, record);
        SaveServiceHelper.save(new DynamicObject[]{flow});
        Object flowId = flow.getPkValue();
        for (Object o : p.getJSONArray("screeningitems")) {
            DynamicObject item = BusinessDataServiceHelper.newDynamicObject("psa_riskscreeningitem");
            fill(item, (JSONObject) o);
            item.set("gaiprocess", flowId);
            SaveServiceHelper.save(new DynamicObject[]{item});
        }
    }

    private static void fill(DynamicObject obj, Map<String, Object> values) {
        values.forEach(obj::set);
    }

    /** The definition of the task flow whose record has this id, or null. */
    static JSONObject flow(Long processId) {
        JSONObject p = preset();
        DynamicObject row = QueryServiceHelper.queryOne(p.getString("entity"), "number",
                new QFilter[]{new QFilter("id", "=", processId)});
        boolean ours = row != null && p.getJSONObject("record").getString("number").equals(row.getString("number"));
        return ours ? p.getJSONObject("flow") : null;
    }
}
