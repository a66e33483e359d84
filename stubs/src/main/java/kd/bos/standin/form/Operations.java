// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.standin.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.standin.DataStore;
import kd.bos.standin.Metadata;

/**
 * Runs an entity's operation (its "operations" metadata) on records, as the host's operation
 * service does: the op plug-ins bound to it get onPreparePropertys and onAddValidators; every
 * validator checks the records and a record with an error is kept out (its messages go into the
 * result); the plug-ins get beforeExecuteOperationTransaction and beginOperationTransaction with the
 * records left; then the operation's own work by its type: save stores them, delete removes them,
 * submit / audit / unaudit set status B / C / A, enable / disable set enable 1 / 0, and save.
 */
public final class Operations {
    private Operations() {
    }

    /** The operation's metadata ("key", "type", "caption", "plugins"), or null. */
    public static JSONObject find(String entityNumber, String operateKey) {
        JSONObject meta = entityNumber == null ? null : Metadata.raw(entityNumber);
        JSONArray ops = meta == null ? null : meta.getJSONArray("operations");
        for (int i = 0; ops != null && i < ops.size(); i++) {
            if (operateKey.equals(ops.getJSONObject(i).getString("key"))) {
                return ops.getJSONObject(i);
            }
        }
        return null;
    }

    /** Runs the operation on the stored records with these pks. */
    public static OperationResult execute(String operateKey, String entityNumber, Object[] pkIds) {
        List<DynamicObject> data = new ArrayList<>();
        for (Object pk : pkIds) {
            DynamicObject obj = DataStore.load(entityNumber, pk);
            if (obj != null) {
                data.add(obj);
            }
        }
        return execute(operateKey, entityNumber, data.toArray(new DynamicObject[0]));
    }

    /** Runs the operation on these records (changed in place, e.g. their pks on save). */
    public static OperationResult execute(String operateKey, String entityNumber, DynamicObject[] dataEntities) {
        OperationResult result = new OperationResult(operateKey);
        JSONObject op = find(entityNumber, operateKey);
        if (op == null) {
            result.getErrors().add("The entity " + entityNumber + " has no operation " + operateKey + ".");
            print(entityNumber, result);
            return result;
        }
        List<AbstractOperationServicePlugIn> plugins = new ArrayList<>();
        JSONArray names = op.getJSONArray("plugins");
        for (int i = 0; names != null && i < names.size(); i++) {
            plugins.add((AbstractOperationServicePlugIn) create(names.getString(i)));
        }
        PreparePropertysEventArgs prepare = new PreparePropertysEventArgs();
        plugins.forEach(p -> p.onPreparePropertys(prepare));
        AddValidatorsEventArgs validators = new AddValidatorsEventArgs();
        plugins.forEach(p -> p.onAddValidators(validators));

        List<ExtendedDataEntity> all = new ArrayList<>();
        for (DynamicObject obj : dataEntities) {
            all.add(new ExtendedDataEntity(obj));
        }
        List<ExtendedDataEntity> valid = new ArrayList<>(all);
        for (AbstractValidator validator : validators.getValidators()) {
            for (Map.Entry<ExtendedDataEntity, List<String>> e : validator.validate(operateKey, all).entrySet()) {
                result.getErrors().addAll(e.getValue());
                valid.remove(e.getKey());
            }
        }
        if (!valid.isEmpty()) {
            BeforeOperationArgs before = new BeforeOperationArgs(valid);
            plugins.forEach(p -> p.beforeExecuteOperationTransaction(before));
            DynamicObject[] objs = valid.stream().map(ExtendedDataEntity::getDataEntity).toArray(DynamicObject[]::new);
            BeginOperationTransactionArgs begin = new BeginOperationTransactionArgs(objs);
            plugins.forEach(p -> p.beginOperationTransaction(begin));
            work(String.valueOf(op.getString("type")), entityNumber, objs);
            Arrays.stream(objs).forEach(o -> result.getSuccessPkIds().add(o.getPkValue()));
        }
        print(entityNumber, result);
        return result;
    }

    private static void work(String type, String entityNumber, DynamicObject[] objs) {
        switch (type) {
            case "save":
                DataStore.save(objs);
                break;
            case "delete":
                DataStore.delete(entityNumber, Arrays.stream(objs).map(DynamicObject::getPkValue).toArray());
                break;
            case "submit":
                setAndSave(objs, "status", "B");
                break;
            case "audit":
                setAndSave(objs, "status", "C");
                break;
            case "unaudit":
                setAndSave(objs, "status", "A");
                break;
            case "enable":
                setAndSave(objs, "enable", "1");
                break;
            case "disable":
                setAndSave(objs, "enable", "0");
                break;
            default:
                break;
        }
    }

    private static void setAndSave(DynamicObject[] objs, String field, String value) {
        for (DynamicObject obj : objs) {
            if (obj.getDynamicObjectType().getProperty(field) != null) {
                obj.set(field, value);
            }
        }
        DataStore.save(objs);
    }

    private static void print(String entityNumber, OperationResult result) {
        System.out.println("[" + entityNumber + "] operation " + result);
    }

    /** A new instance of the named plug-in class (no-arg constructor). */
    static Object create(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the plug-in " + className, e);
        }
    }
}
