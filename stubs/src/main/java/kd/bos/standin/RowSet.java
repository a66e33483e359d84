// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.FilterFunction;
import kd.bos.algo.GroupbyDataSet;
import kd.bos.algo.JoinDataSet;
import kd.bos.algo.JoinType;
import kd.bos.algo.Row;

/** Internal: the in-memory DataSet (column names, rows of values). */
public final class RowSet implements DataSet {
    private final String[] names;
    private final Map<String, Integer> index = new LinkedHashMap<>();
    private final List<Object[]> rows;
    private int cursor;

    public RowSet(String[] names, List<Object[]> rows) {
        this.names = names;
        this.rows = rows;
        for (int i = 0; i < names.length; i++) {
            index.putIfAbsent(names[i], i);
            index.putIfAbsent(names[i].toLowerCase(), i);
        }
    }

    private int col(String name) {
        Integer i = index.get(name);
        if (i == null) {
            i = index.get(name.toLowerCase());
        }
        return i == null ? -1 : i;
    }

    private Row row(Object[] values) {
        return new Row() {
            public Object get(String field) {
                int i = col(field);
                return i < 0 ? null : values[i];
            }

            public Long getLong(String field) {
                Object v = get(field);
                return v == null ? null
                        : v instanceof Number ? ((Number) v).longValue() : Long.valueOf(v.toString().trim());
            }

            public String getString(String field) {
                Object v = get(field);
                return v == null ? null : v.toString();
            }

            @Override
            public String toString() {
                return Arrays.toString(values);
            }
        };
    }

    /**
     * Each call walks a snapshot copy of the rows, so this stub's DataSet can be read any number
     * of times, unlike the platform's DataSet, which one pass consumes and which must be copied
     * first to be read again.
     */
    public Iterator<Row> iterator() {
        Iterator<Object[]> it = new ArrayList<>(rows).iterator();
        return new Iterator<Row>() {
            public boolean hasNext() {
                return it.hasNext();
            }

            public Row next() {
                return row(it.next());
            }
        };
    }

    public boolean hasNext() {
        return cursor < rows.size();
    }

    public Row next() {
        return row(rows.get(cursor++));
    }

    public DataSet copy() {
        return new RowSet(names, new ArrayList<>(rows));
    }

    public DataSet filter(FilterFunction function) {
        List<Object[]> kept = new ArrayList<>();
        for (Object[] r : rows) {
            if (function.test(row(r))) {
                kept.add(r);
            }
        }
        return new RowSet(names, kept);
    }

    public DataSet union(DataSet other) {
        RowSet o = (RowSet) other;
        if (o.names.length != names.length) {
            throw new IllegalArgumentException("union of " + names.length + " and " + o.names.length + " columns");
        }
        List<Object[]> all = new ArrayList<>(rows);
        all.addAll(o.rows);
        return new RowSet(names, all);
    }

    public GroupbyDataSet groupBy(String[] fields) {
        return () -> {
            Set<List<Object>> seen = new LinkedHashSet<>();
            List<Object[]> out = new ArrayList<>();
            for (Object[] r : rows) {
                Object[] key = new Object[fields.length];
                for (int i = 0; i < fields.length; i++) {
                    key[i] = value(r, fields[i]);
                }
                if (seen.add(keyOf(key))) {
                    out.add(key);
                }
            }
            return new RowSet(fields.clone(), out);
        };
    }

    private Object value(Object[] r, String field) {
        int i = col(field);
        if (i < 0) {
            throw new IllegalArgumentException("No column \"" + field + "\" in " + Arrays.toString(names));
        }
        return r[i];
    }

    /** Values compared as keys: numbers by value, others by equals. */
    private static Object keyValue(Object v) {
        return v instanceof Number ? new BigDecimal(v.toString()).stripTrailingZeros().toPlainString() : v;
    }

    private static List<Object> keyOf(Object[] values) {
        List<Object> k = new ArrayList<>(values.length);
        for (Object v : values) {
            k.add(keyValue(v));
        }
        return k;
    }

    /**
     * The join type is ignored in this stub: finish only ever yields matched pairs, as an inner
     * join does, and a null key never matches, whereas the platform honours JoinType, so a left
     * join there also keeps left rows that have no match.
     */
    public JoinDataSet join(DataSet right, JoinType type) {
        RowSet r = (RowSet) right;
        return new JoinDataSet() {
            private final List<String[]> on = new ArrayList<>();
            private String[] select;

            public JoinDataSet on(String leftField, String rightField) {
                on.add(new String[] {leftField, rightField});
                return this;
            }

            public JoinDataSet select(String[] fields) {
                select = fields;
                return this;
            }

            public DataSet finish() {
                String[] out = select != null ? select : concat(names, r.names);
                List<Object[]> result = new ArrayList<>();
                for (Object[] lr : rows) {
                    for (Object[] rr : r.rows) {
                        if (matches(lr, rr)) {
                            Object[] o = new Object[out.length];
                            for (int i = 0; i < out.length; i++) {
                                o[i] = col(out[i]) >= 0 ? lr[col(out[i])] : r.value(rr, out[i]);
                            }
                            result.add(o);
                        }
                    }
                }
                return new RowSet(out, result);
            }

            private boolean matches(Object[] lr, Object[] rr) {
                for (String[] k : on) {
                    Object a = keyValue(value(lr, k[0]));
                    Object b = keyValue(r.value(rr, k[1]));
                    if (a == null || b == null || !a.equals(b)) {
                        return false;
                    }
                }
                return true;
            }
        };
    }

    private static String[] concat(String[] a, String[] b) {
        String[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    /**
     * Empty in this stub, where the platform's DataSet releases its underlying resources on close.
     */
    public void close() {
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(Arrays.toString(names));
        for (Object[] r : rows) {
            sb.append('\n').append(Arrays.toString(r));
        }
        return sb.toString();
    }
}
