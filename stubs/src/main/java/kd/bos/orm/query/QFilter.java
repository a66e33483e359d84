// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * A filter `property cp value`, with further filters joined by and/or in order (and/or change
 * this filter and return it), tested left to right. Operators: =, !=, >=, <=, in, not in, like,
 * is null, is not null. {@link #of} takes a constant expression such as "1=1".
 */
public class QFilter {
    public static final String EXPR = "expr";

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp == null ? "=" : cp.trim().toLowerCase();
        this.value = value;
    }

    /** A constant expression "a op b" (e.g. "1=1", "1 != 1"); no parameters are read. */
    public static QFilter of(String expression, Object... params) {
        return new QFilter(expression, EXPR, null);
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter and(QFilter filter) {
        if (filter != null) {
            nests.add(new QFilterNest("and", filter));
        }
        return this;
    }

    public QFilter or(QFilter filter) {
        if (filter != null) {
            nests.add(new QFilterNest("or", filter));
        }
        return this;
    }

    /** The joined filters; with `recursive` also those joined to them. */
    public List<QFilterNest> getNests(boolean recursive) {
        List<QFilterNest> list = new ArrayList<>();
        for (QFilterNest n : nests) {
            list.add(n);
            if (recursive) {
                list.addAll(n.getFilter().getNests(true));
            }
        }
        return list;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    public String toSerializedString() {
        return JSON.toJSONString(toMap());
    }

    public static QFilter fromSerializedString(String text) {
        return fromMap(JSON.parseObject(text));
    }

    private Map<String, Object> toMap() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("p", property);
        m.put("cp", cp);
        m.put("v", value instanceof Date ? new JSONObject().fluentPut("date", ((Date) value).getTime()) : value);
        List<Object> ns = new ArrayList<>();
        for (QFilterNest n : nests) {
            ns.add(new JSONObject().fluentPut("op", n.getOp()).fluentPut("f", n.getFilter().toMap()));
        }
        m.put("nests", ns);
        return m;
    }

    private static QFilter fromMap(JSONObject m) {
        Object v = m.get("v");
        if (v instanceof JSONObject && ((JSONObject) v).containsKey("date")) {
            v = new Date(((JSONObject) v).getLongValue("date"));
        }
        QFilter f = new QFilter(m.getString("p"), m.getString("cp"), v);
        JSONArray ns = m.getJSONArray("nests");
        for (int i = 0; ns != null && i < ns.size(); i++) {
            JSONObject n = ns.getJSONObject(i);
            f.nests.add(new QFilterNest(n.getString("op"), fromMap(n.getJSONObject("f"))));
        }
        return f;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(EXPR.equals(cp) ? property : property + " " + cp + " " + value);
        for (QFilterNest n : nests) {
            sb.append(' ').append(n.getOp()).append(" (").append(n.getFilter()).append(')');
        }
        return sb.toString();
    }

    public static class QFilterNest {
        private final String op;
        private final QFilter filter;

        public QFilterNest(String op, QFilter filter) {
            this.op = op;
            this.filter = filter;
        }

        /** "and" or "or". */
        public String getOp() {
            return op;
        }

        public QFilter getFilter() {
            return filter;
        }
    }
}
