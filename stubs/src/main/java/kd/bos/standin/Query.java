// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.orm.query.QFilter;

/**
 * Internal: queries over the store. A select list is "path [[as] alias], ..."; a path runs through
 * base data (`field.prop`, `field.id`, `field_id`) and entries / sub-entries, giving one row per
 * entry row (header values repeated; a record without rows gives one row with nulls there). A
 * filter is tested on each such row. A base-data path without a property gives the pk.
 */
public final class Query {
    /**
     * A filter expression is checked here only as one comparison between two literal tokens. So
     * "1=1" holds, but a field name inside it is compared as plain text. On the platform, the
     * expression goes into the database query and field names are resolved there.
     */
    private static final Pattern EXPR = Pattern.compile("^\\s*(\\S+?)\\s*(!=|>=|<=|=)\\s*(\\S+)\\s*$");

    private Query() {
    }

    /** Items of a select list as {path, alias}. */
    public static List<String[]> parseSelect(String select) {
        List<String[]> items = new ArrayList<>();
        if (select == null) {
            return items;
        }
        for (String part : select.split(",")) {
            String s = part.trim();
            if (s.isEmpty()) {
                continue;
            }
            String[] pa = s.split("(?i)\\s+(as\\s+)?");
            items.add(new String[] {pa[0].trim(), pa.length > 1 ? pa[1].trim() : pa[0].trim()});
        }
        return items;
    }

    /** Query rows: one DynamicObject per row with the aliases as properties. */
    public static DynamicObjectCollection query(String entity, String select, QFilter[] filters, String orderBy,
            int top) {
        List<String[]> items = parseSelect(select);
        DynamicObjectType rowType = new DynamicObjectType(entity);
        for (String[] item : items) {
            rowType.registerProperty(new DynamicProperty(item[1], Object.class, null));
        }
        DynamicObjectCollection result = new DynamicObjectCollection(rowType);
        for (Object[] values : rows(entity, items, filters, orderBy, top)) {
            DynamicObject row = new DynamicObject(rowType);
            for (int i = 0; i < items.size(); i++) {
                row.set(items.get(i)[1], values[i]);
            }
            result.add(row);
        }
        return result;
    }

    public static RowSet queryDataSet(String entity, String select, QFilter[] filters, String orderBy, int top) {
        List<String[]> items = parseSelect(select);
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i)[1];
        }
        return new RowSet(names, rows(entity, items, filters, orderBy, top));
    }

    /** The pks of the matching records, distinct, ordered, at most `top` (-1 = all). */
    public static List<Object> queryPrimaryKeys(String entity, QFilter[] filters, String orderBy, int top) {
        Set<Object> pks = new LinkedHashSet<>();
        for (Object[] r : rows(entity, parseSelect("id"), filters, orderBy, -1)) {
            if (top >= 0 && pks.size() >= top && !pks.contains(r[0])) {
                break;
            }
            pks.add(r[0]);
        }
        return new ArrayList<>(pks);
    }

    /**
     * Filtering, ordering and the top limit are all applied in memory. The code scans every stored
     * record of the entity and expands it into one context per combination of entry rows, where
     * the platform would do this work in the database.
     */
    private static List<Object[]> rows(String entity, List<String[]> items, QFilter[] filters, String orderBy,
            int top) {
        MainEntityType type = Metadata.entityType(entity);
        List<String> paths = new ArrayList<>();
        for (String[] item : items) {
            paths.add(item[0]);
        }
        List<String[]> order = new ArrayList<>();
        if (orderBy != null) {
            for (String part : orderBy.split(",")) {
                String[] o = part.trim().split("\\s+");
                if (!o[0].isEmpty()) {
                    order.add(new String[] {o[0], o.length > 1 ? o[1].toLowerCase() : "asc"});
                    paths.add(o[0]);
                }
            }
        }
        List<QFilter> all = new ArrayList<>();
        for (QFilter f : filters == null ? new QFilter[0] : filters) {
            if (f != null) {
                all.add(f);
                collect(f, paths);
            }
        }
        List<String> chains = chains(type, paths);
        List<Map<String, DynamicObject>> contexts = new ArrayList<>();
        synchronized (DataStore.LOCK) {
            for (DynamicObject rec : DataStore.rows(entity)) {
                for (Map<String, DynamicObject> ctx : expand(rec, chains)) {
                    boolean ok = true;
                    for (QFilter f : all) {
                        ok = ok && test(f, ctx);
                    }
                    if (ok) {
                        contexts.add(ctx);
                    }
                }
            }
            if (!order.isEmpty()) {
                contexts.sort(orderComparator(order));
            }
            List<Object[]> out = new ArrayList<>();
            for (Map<String, DynamicObject> ctx : contexts) {
                if (top >= 0 && out.size() >= top) {
                    break;
                }
                Object[] values = new Object[items.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = value(ctx, items.get(i)[0]);
                }
                out.add(values);
            }
            return out;
        }
    }

    private static void collect(QFilter f, List<String> paths) {
        if (!QFilter.EXPR.equals(f.getCP())) {
            paths.add(f.getProperty());
        }
        for (QFilter.QFilterNest n : f.getNests(false)) {
            collect(n.getFilter(), paths);
        }
    }

    /** The entry paths ("entry", "entry.subentry", ...) the paths go through, parents first. */
    private static List<String> chains(MainEntityType type, List<String> paths) {
        Set<String> chains = new LinkedHashSet<>();
        for (String path : paths) {
            DynamicObjectType t = type;
            String prefix = "";
            for (String seg : path.split("\\.")) {
                DynamicProperty p = t.getProperty(seg);
                if (!(p instanceof DynamicCollectionProperty)) {
                    break;
                }
                prefix = prefix.isEmpty() ? p.getName() : prefix + "." + p.getName();
                chains.add(prefix);
                t = ((DynamicCollectionProperty) p).getItemType();
            }
        }
        return new ArrayList<>(chains);
    }

    private static List<Map<String, DynamicObject>> expand(DynamicObject rec, List<String> chains) {
        List<Map<String, DynamicObject>> contexts = new ArrayList<>();
        Map<String, DynamicObject> first = new HashMap<>();
        first.put("", rec);
        contexts.add(first);
        for (String chain : chains) {
            int dot = chain.lastIndexOf('.');
            String parentPath = dot < 0 ? "" : chain.substring(0, dot);
            String key = chain.substring(dot + 1);
            List<Map<String, DynamicObject>> next = new ArrayList<>();
            for (Map<String, DynamicObject> ctx : contexts) {
                DynamicObject parent = ctx.get(parentPath);
                List<DynamicObject> rows = parent == null ? null : parent.getDynamicObjectCollection(key);
                if (rows == null || rows.isEmpty()) {
                    ctx.put(chain, null);
                    next.add(ctx);
                    continue;
                }
                for (DynamicObject row : rows) {
                    Map<String, DynamicObject> c = new HashMap<>(ctx);
                    c.put(chain, row);
                    next.add(c);
                }
            }
            contexts = next;
        }
        return contexts;
    }

    /** The value of a path on one row (the store's objects are only read). */
    private static Object value(Map<String, DynamicObject> ctx, String path) {
        DynamicObject obj = ctx.get("");
        String prefix = "";
        boolean inRef = false;
        String[] segs = path.split("\\.");
        for (int i = 0; i < segs.length; i++) {
            if (obj == null) {
                return null;
            }
            boolean last = i == segs.length - 1;
            DynamicProperty p = obj.getDynamicObjectType().getProperty(segs[i]);
            if (p == null && segs[i].endsWith("_id") && last) {
                return obj.get(segs[i]);
            }
            if (p == null) {
                throw new IllegalArgumentException("Entity \"" + obj.getDynamicObjectType().getName()
                        + "\" has no property \"" + segs[i] + "\" (path \"" + path + "\")");
            }
            if (p instanceof DynamicCollectionProperty) {
                if (inRef) {
                    return null;
                }
                prefix = prefix.isEmpty() ? p.getName() : prefix + "." + p.getName();
                obj = ctx.get(prefix);
            } else if (p instanceof BasedataProp) {
                Object pk = obj.get(p.getName() + "_id");
                if (last || (i == segs.length - 2 && "id".equalsIgnoreCase(segs[i + 1]))) {
                    return pk;
                }
                obj = pk == null ? null : DataStore.stored(((BasedataProp) p).getBaseEntityId(), pk);
                inRef = true;
            } else {
                return obj.get(p.getName());
            }
        }
        return null;
    }

    private static boolean test(QFilter f, Map<String, DynamicObject> ctx) {
        boolean r = QFilter.EXPR.equals(f.getCP()) ? expression(f.getProperty())
                : compare(value(ctx, f.getProperty()), f.getCP(), f.getValue());
        for (QFilter.QFilterNest n : f.getNests(false)) {
            boolean t = test(n.getFilter(), ctx);
            r = "or".equals(n.getOp()) ? r || t : r && t;
        }
        return r;
    }

    private static boolean expression(String expr) {
        Matcher m = EXPR.matcher(expr);
        if (!m.matches()) {
            throw new IllegalArgumentException("Unsupported filter expression: " + expr);
        }
        return compare(m.group(1), m.group(2), m.group(3));
    }

    private static boolean compare(Object field, String cp, Object value) {
        switch (cp) {
            case "=":
                return value == null ? isNull(field) : cmp(field, value) == 0;
            case "!=":
                return value == null ? !isNull(field) : cmp(field, value) != 0;
            case ">=":
                return cmp(field, value) >= 0 && !isNull(field);
            case "<=":
                return cmp(field, value) <= 0 && !isNull(field);
            case "in":
                return in(field, value);
            case "not in":
                return !in(field, value);
            case "like":
                return field != null && like(field.toString(), String.valueOf(value));
            case "is null":
                return isNull(field);
            case "is not null":
                return !isNull(field);
            default:
                throw new IllegalArgumentException("Unsupported filter operator: " + cp);
        }
    }

    private static boolean in(Object field, Object value) {
        Collection<?> values = value instanceof Collection ? (Collection<?>) value
                : value instanceof Object[] ? Arrays.asList((Object[]) value) : Collections.singletonList(value);
        for (Object v : values) {
            if (cmp(field, v) == 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean isNull(Object v) {
        return v == null || (v instanceof String && ((String) v).trim().isEmpty());
    }

    private static Object norm(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v ? "1" : "0";
        }
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        return v;
    }

    private static BigDecimal number(Object v) {
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        if (v instanceof Date) {
            return BigDecimal.valueOf(((Date) v).getTime());
        }
        if (v instanceof String && ((String) v).trim().matches("-?\\d+(\\.\\d+)?")) {
            return new BigDecimal(((String) v).trim());
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int cmp(Object a, Object b) {
        a = norm(a);
        b = norm(b);
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        BigDecimal x = number(a);
        BigDecimal y = number(b);
        boolean numeric = a instanceof Number || b instanceof Number || a instanceof Date || b instanceof Date;
        if (x != null && y != null && numeric) {
            return x.compareTo(y);
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    private static boolean like(String s, String pattern) {
        StringBuilder re = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            re.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return s.matches("(?s)" + re);
    }

    private static Comparator<Map<String, DynamicObject>> orderComparator(List<String[]> order) {
        return (x, y) -> {
            for (String[] o : order) {
                int c = cmp(value(x, o[0]), value(y, o[0]));
                if (c != 0) {
                    return "desc".equals(o[1]) ? -c : c;
                }
            }
            return 0;
        };
    }
}
