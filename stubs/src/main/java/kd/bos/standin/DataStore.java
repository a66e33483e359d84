// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;

/**
 * Internal: the in-memory store, one per JVM. It keeps a copy of every saved record per entity;
 * loads hand out fresh copies. Save assigns Long pks (and entry row ids) in place; a record loaded
 * with a select list updates only the loaded properties when saved. `bos_entityobject` records
 * need not be saved: its pk is an entity number and its name that entity's caption.
 *
 * Use {@link #reset} between tests, {@link #save} to seed records, {@link #newObject} to make one.
 */
public final class DataStore {
    public static final String ENTITY_OBJECT = "bos_entityobject";
    static final Object LOCK = new Object();
    private static final Map<String, Map<Object, DynamicObject>> TABLES = new HashMap<>();
    private static final Map<DynamicObject, Set<String>> PARTIAL = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<String, List<String>> OP_RULE_SETS = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final AtomicLong IDS = new AtomicLong(100000L);

    private DataStore() {
    }

    /** Empties the store. */
    public static void reset() {
        synchronized (LOCK) {
            TABLES.clear();
            OP_RULE_SETS.clear();
        }
    }

    /** A new record of the entity with its defaults. */
    public static DynamicObject newObject(String entity) {
        return new DynamicObject(Metadata.entityType(entity));
    }

    public static boolean isEmptyPk(Object pk) {
        if (pk instanceof DynamicObject) {
            return isEmptyPk(((DynamicObject) pk).getPkValue());
        }
        return pk == null || (pk instanceof Number && ((Number) pk).longValue() == 0L)
                || pk.toString().trim().isEmpty() || "0".equals(pk.toString().trim());
    }

    /** A pk in the form the store keys it: the number for bos_entityobject, else a Long when numeric. */
    public static Object normalizePk(String entity, Object pk) {
        if (pk instanceof DynamicObject) {
            pk = ((DynamicObject) pk).getPkValue();
        }
        if (pk == null || ENTITY_OBJECT.equals(entity)) {
            return pk == null ? null : pk.toString();
        }
        if (pk instanceof Number) {
            return ((Number) pk).longValue();
        }
        String s = pk.toString().trim();
        return s.matches("-?\\d+") ? (Object) Long.valueOf(s) : s;
    }

    /** Seeds a record of the entity from key-value pairs, as data brought into the platform, and saves it. */
    public static DynamicObject seed(String entity, Object... keyValues) {
        DynamicObject obj = newObject(entity);
        for (int i = 0; i < keyValues.length; i += 2) {
            obj.set((String) keyValues[i], keyValues[i + 1]);
        }
        save(new DynamicObject[] {obj});
        return obj;
    }

    /** Saves the records (all of one entity or not): pks assigned in place, copies kept. */
    public static Object[] save(DynamicObject[] objects) {
        synchronized (LOCK) {
            for (DynamicObject obj : objects) {
                String entity = obj.getDynamicObjectType().getName();
                if (isEmptyPk(obj.getPkValue())) {
                    obj.set("id", IDS.incrementAndGet());
                }
                assignRowIds(obj);
                Object pk = normalizePk(entity, obj.getPkValue());
                Map<Object, DynamicObject> table = TABLES.computeIfAbsent(entity, k -> new LinkedHashMap<>());
                Set<String> loaded = PARTIAL.get(obj);
                DynamicObject stored = table.get(pk);
                if (loaded != null && stored != null) {
                    for (String name : loaded) {
                        copyProperty(obj, stored, obj.getDynamicObjectType().getProperty(name));
                    }
                } else {
                    table.put(pk, copy(obj));
                }
            }
            return objects;
        }
    }

    private static void assignRowIds(DynamicObject obj) {
        for (DynamicProperty p : obj.getDynamicObjectType().getProperties()) {
            if (p instanceof DynamicCollectionProperty) {
                int seq = 0;
                for (DynamicObject row : obj.getDynamicObjectCollection(p.getName())) {
                    if (isEmptyPk(row.getPkValue())) {
                        row.set("id", IDS.incrementAndGet());
                    }
                    if (row.getDynamicObjectType().getProperty("seq") != null) {
                        row.set("seq", ++seq);
                    }
                    assignRowIds(row);
                }
            }
        }
    }

    /** Removes the records; returns how many there were. */
    public static int delete(String entity, Object[] pks) {
        synchronized (LOCK) {
            Map<Object, DynamicObject> table = TABLES.get(entity);
            int n = 0;
            for (Object pk : pks) {
                if (table != null && table.remove(normalizePk(entity, pk)) != null) {
                    n++;
                }
            }
            return n;
        }
    }

    /** A fresh copy of the stored record, or null. */
    public static DynamicObject load(String entity, Object pk) {
        synchronized (LOCK) {
            DynamicObject stored = stored(entity, pk);
            return stored == null ? null : copy(stored);
        }
    }

    /** Fresh copies of the stored records (in the order of the pks, missing ones left out). */
    public static List<DynamicObject> load(String entity, Collection<?> pks, String selectProps) {
        Set<String> loaded = selectProps == null ? null : topLevel(Metadata.entityType(entity), selectProps);
        List<DynamicObject> list = new ArrayList<>();
        for (Object pk : pks) {
            DynamicObject obj = load(entity, pk);
            if (obj != null) {
                if (loaded != null) {
                    PARTIAL.put(obj, loaded);
                }
                list.add(obj);
            }
        }
        return list;
    }

    private static Set<String> topLevel(MainEntityType type, String selectProps) {
        Set<String> names = new LinkedHashSet<>();
        for (String[] item : Query.parseSelect(selectProps)) {
            DynamicProperty p = type.getProperty(item[0].split("\\.")[0].replaceAll("_id$", ""));
            if (p != null && !"id".equals(p.getName())) {
                names.add(p.getName());
            }
        }
        return names;
    }

    /**
     * The stored records of the entity (the store's own objects: read only, under the lock); for
     * bos_entityobject also one per metadata file.
     */
    static Collection<DynamicObject> rows(String entity) {
        Map<Object, DynamicObject> table = TABLES.get(entity);
        List<DynamicObject> rows = table == null ? new ArrayList<>() : new ArrayList<>(table.values());
        if (ENTITY_OBJECT.equals(entity)) {
            for (String number : Metadata.numbers()) {
                if (table == null || !table.containsKey(number)) {
                    rows.add(stored(ENTITY_OBJECT, number));
                }
            }
        }
        return rows;
    }

    /** The store's own record, or for bos_entityobject one made from the entity's metadata. */
    static DynamicObject stored(String entity, Object pk) {
        Object key = normalizePk(entity, pk);
        Map<Object, DynamicObject> table = TABLES.get(entity);
        DynamicObject obj = table == null ? null : table.get(key);
        if (obj == null && ENTITY_OBJECT.equals(entity) && key != null) {
            obj = newObject(ENTITY_OBJECT);
            obj.set("id", key);
            obj.set("number", key);
            obj.set("name", Metadata.caption(key.toString()));
        }
        return obj;
    }

    /** The record a base-data field refers to; an empty one holding just the pk if none is stored. */
    public static DynamicObject resolve(String entity, Object pk) {
        synchronized (LOCK) {
            DynamicObject obj = stored(entity, pk);
            if (obj != null) {
                return copy(obj);
            }
        }
        DynamicObject shell = newObject(entity);
        shell.set("id", normalizePk(entity, pk));
        return shell;
    }

    static DynamicObject copy(DynamicObject src) {
        DynamicObject dst = new DynamicObject(src.getDynamicObjectType());
        for (DynamicProperty p : src.getDynamicObjectType().getProperties()) {
            copyProperty(src, dst, p);
        }
        return dst;
    }

    private static void copyProperty(DynamicObject src, DynamicObject dst, DynamicProperty p) {
        if (p instanceof DynamicCollectionProperty) {
            DynamicObjectCollection to = dst.getDynamicObjectCollection(p.getName());
            to.clear();
            for (DynamicObject row : src.getDynamicObjectCollection(p.getName())) {
                to.add(copy(row));
            }
        } else if (p instanceof BasedataProp) {
            dst.set(p.getName(), src.get(p.getName() + "_id"));
        } else {
            dst.set(p.getName(), src.get(p.getName()));
        }
    }

    /** The business-rule sets registered per "entity.ruleset", each with its operations. */
    public static Map<String, List<String>> opBizRuleSets() {
        return OP_RULE_SETS;
    }
}
