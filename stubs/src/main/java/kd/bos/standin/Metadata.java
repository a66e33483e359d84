// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BillTypeProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.entity.property.TextProp;
import kd.bos.exception.KDBizException;
import kd.bos.lang.Lang;

/**
 * Internal: reads the design files `metadata/<number>.json` from the classpath (the app's and the
 * host's) and builds the entity types from them. {@link #raw} gives the parsed file, e.g. for its
 * "form", "list" and "operations" parts.
 */
public final class Metadata {
    private static final Map<String, JSONObject> RAW = new ConcurrentHashMap<>();
    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();
    private static volatile List<String> numbers;

    private Metadata() {
    }

    /** The parsed metadata file of the number, or null when there is none. */
    public static JSONObject raw(String number) {
        // Entity metadata here comes from JSON files on the classpath and is cached for the JVM's
        // lifetime. The platform loads deployed metadata instead. A number with no file is not
        // cached, because computeIfAbsent stores no null, so that file is looked up again on every
        // call.
        return number == null ? null : RAW.computeIfAbsent(number, n -> readJson("metadata/" + n + ".json"));
    }

    /** A JSON resource of the classpath, parsed; null when there is none. */
    public static JSONObject readJson(String resource) {
        try (InputStream in = Metadata.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                out.write(buf, 0, n);
            }
            return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + resource, e);
        }
    }

    public static boolean exists(String number) {
        return raw(number) != null;
    }

    /** The numbers of all metadata files on the classpath, sorted. */
    public static List<String> numbers() {
        // The list of files is read once and then kept, so a metadata file added to the classpath
        // later never appears here.
        if (numbers == null) {
            numbers = listNumbers();
        }
        return numbers;
    }

    private static List<String> listNumbers() {
        Set<String> found = new TreeSet<>();
        try {
            Enumeration<URL> dirs = Metadata.class.getClassLoader().getResources("metadata");
            while (dirs.hasMoreElements()) {
                String[] names = new File(dirs.nextElement().toURI()).list();
                for (String name : names == null ? new String[0] : names) {
                    if (name.endsWith(".json")) {
                        found.add(name.substring(0, name.length() - 5));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot list the metadata files", e);
        }
        return new ArrayList<>(found);
    }

    /** The entity type of the number; fails when no metadata file exists. */
    public static MainEntityType entityType(String number) {
        return TYPES.computeIfAbsent(number, n -> {
            JSONObject json = raw(n);
            if (json == null) {
                throw new KDBizException("No metadata for entity \"" + n + "\" (metadata/" + n + ".json).");
            }
            return build(json);
        });
    }

    /** The entity's caption, or its number. */
    public static String caption(String number) {
        JSONObject json = raw(number);
        return json == null || json.getString("name") == null ? number : json.getString("name");
    }

    /** The operations as maps with "key", "type", "name" (a map of captions by language). */
    public static List<Map<String, Object>> operations(String number) {
        JSONObject json = raw(number);
        List<Map<String, Object>> list = new ArrayList<>();
        JSONArray ops = json == null ? null : json.getJSONArray("operations");
        if (ops == null) {
            return list;
        }
        for (int i = 0; i < ops.size(); i++) {
            JSONObject op = ops.getJSONObject(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("key", op.getString("key"));
            m.put("type", op.getString("type"));
            Map<String, String> name = new LinkedHashMap<>();
            name.put(Lang.get().toString(), op.getString("caption"));
            m.put("name", name);
            list.add(m);
        }
        return list;
    }

    private static MainEntityType build(JSONObject json) {
        MainEntityType type = new MainEntityType(json.getString("number"));
        type.setDisplayName(new LocaleString(json.getString("name")));
        boolean byNumber = DataStore.ENTITY_OBJECT.equals(type.getName());
        type.registerProperty(byNumber ? new DynamicProperty("id", String.class, null)
                : new DynamicProperty("id", Long.class, 0L));
        fill(type, json);
        return type;
    }

    private static void fill(EntityType type, JSONObject json) {
        JSONArray fields = json.getJSONArray("fields");
        for (int i = 0; fields != null && i < fields.size(); i++) {
            type.registerProperty(field(fields.getJSONObject(i)));
        }
        JSONArray entries = json.getJSONArray("entries");
        for (int i = 0; entries != null && i < entries.size(); i++) {
            JSONObject e = entries.getJSONObject(i);
            String key = e.getString("key");
            EntryType entryType = type instanceof MainEntityType ? new EntryType(key) : new SubEntryType(key);
            entryType.setParent(type);
            entryType.setDisplayName(new LocaleString(e.getString("caption")));
            entryType.registerProperty(new DynamicProperty("id", Long.class, 0L));
            entryType.registerProperty(new DynamicProperty("seq", Integer.class, 0));
            fill(entryType, e);
            DynamicCollectionProperty p = new DynamicCollectionProperty(key, entryType);
            p.setDisplayName(new LocaleString(e.getString("caption")));
            type.registerProperty(p);
        }
    }

    /**
     * Only the types in this switch are recognised; any other type, or a missing one, becomes a
     * text field. A "user" field becomes a plain BasedataProp here, whereas the platform has its
     * own property type for user fields.
     */
    private static DynamicProperty field(JSONObject f) {
        String key = f.getString("key");
        String ft = f.getString("type") == null ? "text" : f.getString("type");
        Object def = f.get("default");
        String entity = f.getString("entity");
        DynamicProperty p;
        switch (ft) {
            case "combo":
                List<ValueMapItem> items = new ArrayList<>();
                JSONArray arr = f.getJSONArray("items");
                for (int i = 0; arr != null && i < arr.size(); i++) {
                    JSONObject it = arr.getJSONObject(i);
                    items.add(new ValueMapItem(it.getString("value"), new LocaleString(it.getString("caption"))));
                }
                p = new ComboProp(key, def == null ? null : def.toString(), items);
                break;
            case "basedata":
            case "user":
                p = new BasedataProp(key, entity);
                break;
            case "org":
                p = new OrgProp(key, entity);
                break;
            case "billtype":
                p = new BillTypeProp(key, entity);
                break;
            case "mulbasedata":
                p = new MulBasedataProp(key, entity);
                break;
            case "integer":
                p = new FieldProp(key, Integer.class, def == null ? 0 : Integer.valueOf(def.toString()));
                break;
            case "long":
                p = new FieldProp(key, Long.class, def == null ? 0L : Long.valueOf(def.toString()));
                break;
            case "decimal":
                p = new DecimalProp(key, def == null ? BigDecimal.ZERO : new BigDecimal(def.toString()));
                break;
            case "boolean":
                boolean on = def != null && ("1".equals(def.toString()) || Boolean.parseBoolean(def.toString()));
                p = new FieldProp(key, Boolean.class, on);
                break;
            case "datetime":
                p = new FieldProp(key, Date.class, null);
                break;
            default:
                p = new TextProp(key, def == null ? "" : def.toString());
        }
        p.setDisplayName(new LocaleString(f.getString("caption") == null ? key : f.getString("caption")));
        return p;
    }
}
