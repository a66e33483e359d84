// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.standin.DataStore;

/**
 * A record following its type. Base-data fields take a pk or a record and read back as the record
 * (looked up in the store when first read), as `field.id` / `field.prop` and as `field_id`.
 * Reading or writing a property the type lacks fails.
 */
public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        for (DynamicProperty p : type.getProperties()) {
            if (p instanceof DynamicCollectionProperty) {
                values.put(p.getName(), new DynamicObjectCollection(((DynamicCollectionProperty) p).getItemType()));
            } else {
                values.put(p.getName(), p.getDefaultValue());
            }
        }
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public Object getPkValue() {
        return values.get("id");
    }

    public Object get(String name) {
        DynamicProperty p = type.getProperty(name);
        if (p != null) {
            Object v = values.get(p.getName());
            if (p instanceof BasedataProp && v != null && !(v instanceof DynamicObject)) {
                v = DataStore.resolve(((BasedataProp) p).getBaseEntityId(), v);
                values.put(p.getName(), v);
            }
            return v;
        }
        if (name.endsWith("_id")) {
            DynamicProperty ref = type.getProperty(name.substring(0, name.length() - 3));
            if (ref instanceof BasedataProp) {
                Object v = values.get(ref.getName());
                return v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v;
            }
        }
        int dot = name.indexOf('.');
        DynamicProperty head = dot > 0 ? type.getProperty(name.substring(0, dot)) : null;
        if (head instanceof BasedataProp) {
            String rest = name.substring(dot + 1);
            if ("id".equals(rest)) {
                return get(head.getName() + "_id");
            }
            DynamicObject ref = (DynamicObject) get(head.getName());
            return ref == null ? null : ref.get(rest);
        }
        throw new IllegalArgumentException("Entity \"" + type.getName() + "\" has no property \"" + name + "\"");
    }

    public void set(String name, Object value) {
        DynamicProperty p = type.getProperty(name);
        if (p == null) {
            throw new IllegalArgumentException("Entity \"" + type.getName() + "\" has no property \"" + name + "\"");
        }
        if (p instanceof MulBasedataProp) {
            values.put(p.getName(), toRows((MulBasedataProp) p, value));
        } else if (p instanceof DynamicCollectionProperty) {
            DynamicObjectCollection rows = (DynamicObjectCollection) values.get(p.getName());
            if (value != rows) {
                rows.clear();
                if (value != null) {
                    rows.addAll((Collection<DynamicObject>) value);
                }
            }
        } else if (p instanceof BasedataProp) {
            String entity = ((BasedataProp) p).getBaseEntityId();
            values.put(p.getName(), DataStore.isEmptyPk(value) ? null
                    : value instanceof DynamicObject ? value : DataStore.normalizePk(entity, value));
        } else {
            values.put(p.getName(), convert(p.getPropertyType(), value));
        }
    }

    private DynamicObjectCollection toRows(MulBasedataProp p, Object value) {
        DynamicObjectCollection rows = new DynamicObjectCollection(p.getItemType());
        Iterable<?> items = value instanceof Object[] ? Arrays.asList((Object[]) value)
                : value instanceof Iterable ? (Iterable<?>) value : value == null ? Collections.emptyList()
                : Collections.singletonList(value);
        for (Object item : items) {
            if (item instanceof DynamicObject && ((DynamicObject) item).getDynamicObjectType() == p.getItemType()) {
                rows.add((DynamicObject) item);
            } else {
                rows.addNew().set(MulBasedataProp.BASEDATA_ID, item);
            }
        }
        return rows;
    }

    private static Object convert(Class<?> target, Object v) {
        if (v == null || target == null || target.isInstance(v)) {
            return v;
        }
        String s = v instanceof Boolean ? ((Boolean) v ? "1" : "0") : v.toString().trim();
        if (target == String.class) {
            return v instanceof Boolean ? s : v.toString();
        } else if (target == Boolean.class) {
            return "1".equals(s) || "true".equalsIgnoreCase(s);
        } else if (target == Date.class && v instanceof Number) {
            return new Date(((Number) v).longValue());
        } else if (s.isEmpty()) {
            return null;
        } else if (target == Long.class) {
            return v instanceof Number ? ((Number) v).longValue() : new BigDecimal(s).longValue();
        } else if (target == Integer.class) {
            return v instanceof Number ? ((Number) v).intValue() : new BigDecimal(s).intValue();
        } else if (target == BigDecimal.class) {
            return new BigDecimal(s);
        }
        return v;
    }

    public String getString(String name) {
        Object v = get(name);
        return v == null ? null
                : v instanceof DynamicObject ? String.valueOf(((DynamicObject) v).getPkValue()) : v.toString();
    }

    public long getLong(String name) {
        Object v = get(name);
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        Object n = convert(Long.class, v);
        return n == null ? 0L : (Long) n;
    }

    public int getInt(String name) {
        Object n = convert(Integer.class, get(name));
        return n == null ? 0 : (Integer) n;
    }

    public boolean getBoolean(String name) {
        Object b = convert(Boolean.class, get(name));
        return b != null && (Boolean) b;
    }

    public BigDecimal getBigDecimal(String name) {
        Object n = convert(BigDecimal.class, get(name));
        return n == null ? BigDecimal.ZERO : (BigDecimal) n;
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(type.getName()).append('{');
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            Object shown = v instanceof DynamicObject ? "#" + ((DynamicObject) v).getPkValue()
                    : v instanceof DynamicObjectCollection ? "[" + ((DynamicObjectCollection) v).size() + " rows]" : v;
            sb.append(e.getKey()).append('=').append(shown).append(", ");
        }
        return sb.append('}').toString();
    }
}
