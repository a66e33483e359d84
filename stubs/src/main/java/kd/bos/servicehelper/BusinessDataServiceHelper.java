// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.DataStore;
import kd.bos.standin.Query;

/** Loads records from the in-memory store as fresh copies ("FromCache" forms load the same way). */
public class BusinessDataServiceHelper {

    public static DynamicObject newDynamicObject(String entity) {
        return DataStore.newObject(entity);
    }

    public static DynamicObject[] load(Object[] pks, DynamicObjectType type) {
        return DataStore.load(type.getName(), Arrays.asList(pks), null).toArray(new DynamicObject[0]);
    }

    public static DynamicObject[] load(String entity, String selectProps, QFilter[] filters) {
        return load(entity, selectProps, filters, null);
    }

    public static DynamicObject[] load(String entity, String selectProps, QFilter[] filters, String orderBy) {
        List<Object> pks = Query.queryPrimaryKeys(entity, filters, orderBy, -1);
        return DataStore.load(entity, pks, selectProps).toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadSingle(Object pk, String entity, String selectProps) {
        List<DynamicObject> list = DataStore.load(entity, Arrays.asList(pk), selectProps);
        return list.isEmpty() ? null : list.get(0);
    }

    public static DynamicObject loadSingle(String entity, String selectProps, QFilter[] filters) {
        DynamicObject[] all = load(entity, selectProps, filters);
        return all.length == 0 ? null : all[0];
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entity, String selectProps) {
        return loadSingle(pk, entity, selectProps);
    }

    public static DynamicObject loadSingleFromCache(String entity, QFilter[] filters) {
        return loadSingle(entity, null, filters);
    }

    public static DynamicObject loadSingleFromCache(String entity, String selectProps, QFilter[] filters) {
        return loadSingle(entity, selectProps, filters);
    }

    public static Map<Object, DynamicObject> loadFromCache(Object[] pks, String entity) {
        return byPk(DataStore.load(entity, Arrays.asList(pks), null).toArray(new DynamicObject[0]));
    }

    public static Map<Object, DynamicObject> loadFromCache(String entity, String selectProps, QFilter[] filters) {
        return byPk(load(entity, selectProps, filters));
    }

    private static Map<Object, DynamicObject> byPk(DynamicObject[] objects) {
        Map<Object, DynamicObject> map = new LinkedHashMap<>();
        for (DynamicObject o : objects) {
            map.put(o.getPkValue(), o);
        }
        return map;
    }
}
