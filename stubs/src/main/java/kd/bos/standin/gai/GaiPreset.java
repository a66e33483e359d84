// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.standin.gai;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.standin.Metadata;

/**
 * The app's preset AI data (resource {@value #RESOURCE}): a task-flow record of the host's task-flow
 * entity ("entity", "record"), its flow definition ("flow"), and records of an app entity linked to it
 * ("items": "entity", the "link" field that takes the task-flow record, "records").
 */
public final class GaiPreset {
    public static final String RESOURCE = "preset/gai_screening_flow.json";

    private static JSONObject preset;

    private GaiPreset() {
    }

    private static synchronized JSONObject preset() {
        if (preset == null) {
            preset = Metadata.readJson(RESOURCE);
            if (preset == null) {
                throw new IllegalStateException("cannot read " + RESOURCE);
            }
        }
        return preset;
    }

    /** Saves the task-flow record and its linked records unless the store holds them already. */
    public static synchronized void load() {
        JSONObject p = preset();
        String entity = p.getString("entity");
        JSONObject record = p.getJSONObject("record");
        QFilter[] byNumber = {new QFilter("number", "=", record.getString("number"))};
        if (QueryServiceHelper.queryOne(entity, "id", byNumber) != null) {
            return;
        }
        DynamicObject flow = BusinessDataServiceHelper.newDynamicObject(entity);
        record.forEach(flow::set);
        SaveServiceHelper.save(new DynamicObject[]{flow});
        Object flowId = flow.getPkValue();
        JSONObject items = p.getJSONObject("items");
        for (Object o : items.getJSONArray("records")) {
            DynamicObject item = BusinessDataServiceHelper.newDynamicObject(items.getString("entity"));
            ((JSONObject) o).forEach(item::set);
            item.set(items.getString("link"), flowId);
            SaveServiceHelper.save(new DynamicObject[]{item});
        }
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
