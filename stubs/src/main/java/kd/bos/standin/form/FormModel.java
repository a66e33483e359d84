// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.standin.form;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IBillModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.standin.Metadata;

/**
 * The model of a shown form: one record of the form's entity. A changed value fires the plug-ins'
 * propertyChanged (not between beginInit and endInit) and marks the data changed. Entry fields
 * are read and written on a row; without a row, on the entry's current row. A sub-entry's rows are
 * those of its parent entry's current row.
 */
public class FormModel extends AbstractFormDataModel implements IBillModel {
    private final FormView view;
    private final MainEntityType type;
    private final Map<String, Integer> currentRows = new HashMap<>();
    private DynamicObject data;
    private boolean changed;
    private boolean initializing;

    FormModel(FormView view, String entityNumber) {
        this.view = view;
        this.type = Metadata.entityType(entityNumber);
    }

    /** The record shown. */
    public DynamicObject getDataEntity() {
        return data;
    }

    void setDataEntity(DynamicObject data) {
        this.data = data;
        currentRows.clear();
    }

    @Override
    public MainEntityType getDataEntityType() {
        return type;
    }

    @Override
    public IDataEntityProperty getProperty(String key) {
        return type.findProperty(key);
    }

    /** The entry holding the field, or null for a header field. */
    private String entryOf(String key) {
        IDataEntityProperty p = getProperty(key);
        if (p == null) {
            throw new IllegalArgumentException("Entity \"" + type.getName() + "\" has no field \"" + key + "\"");
        }
        IDataEntityType parent = p.getParent();
        return parent == null || parent == type ? null : parent.getName();
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        IDataEntityType entry = type.getAllEntities().get(entryKey);
        if (entry == null) {
            throw new IllegalArgumentException("Entity \"" + type.getName() + "\" has no entry \"" + entryKey + "\"");
        }
        IDataEntityType parent = entry.getParent();
        if (parent == null || parent == type) {
            return data.getDynamicObjectCollection(entryKey);
        }
        DynamicObjectCollection parentRows = getEntryEntity(parent.getName());
        int row = getEntryCurrentRowIndex(parent.getName());
        return row < 0 ? new DynamicObjectCollection() : parentRows.get(row).getDynamicObjectCollection(entryKey);
    }

    @Override
    public int getEntryRowCount(String entryKey) {
        return getEntryEntity(entryKey).size();
    }

    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        int size = getEntryRowCount(entryKey);
        int row = currentRows.getOrDefault(entryKey, 0);
        return size == 0 ? -1 : Math.min(row, size - 1);
    }

    /** Makes a row the entry's current row (the user focusing it). */
    public void setEntryCurrentRowIndex(String entryKey, int row) {
        currentRows.put(entryKey, row);
    }

    /** The row a field is read and written on without a row: -1 for a header field, else its entry's current row. */
    private int currentRow(String key) {
        String entry = entryOf(key);
        return entry == null ? -1 : getEntryCurrentRowIndex(entry);
    }

    @Override
    public Object getValue(String key) {
        return getValue(key, currentRow(key));
    }

    @Override
    public Object getValue(String key, int row) {
        String entry = entryOf(key);
        if (entry == null) {
            return data.get(key);
        }
        DynamicObjectCollection rows = getEntryEntity(entry);
        return row < 0 || row >= rows.size() ? null : rows.get(row).get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        setValue(key, value, currentRow(key));
    }

    @Override
    public void setValue(String key, Object value, int row) {
        String entry = entryOf(key);
        DynamicObject target = data;
        if (entry != null) {
            DynamicObjectCollection rows = getEntryEntity(entry);
            if (row < 0 || row >= rows.size()) {
                throw new IndexOutOfBoundsException("No row " + row + " in entry \"" + entry + "\" ("
                        + rows.size() + " rows)");
            }
            target = rows.get(row);
        }
        Object old = target.get(key);
        target.set(key, value);
        Object now = target.get(key);
        if (!same(old, now)) {
            changed = true;
            if (!initializing) {
                view.fireChanged(getProperty(key), entry == null ? -1 : row, old, now);
            }
        }
    }

    static boolean same(Object a, Object b) {
        if (a instanceof DynamicObject || b instanceof DynamicObject) {
            Object pa = a instanceof DynamicObject ? ((DynamicObject) a).getPkValue() : a;
            Object pb = b instanceof DynamicObject ? ((DynamicObject) b).getPkValue() : b;
            return Objects.equals(pa == null ? null : pa.toString(), pb == null ? null : pb.toString());
        }
        if (a instanceof Number && b instanceof Number) {
            return a.toString().equals(b.toString());
        }
        return Objects.equals(a, b);
    }

    /**
     * Rows are only appended and numbered by seq here; this stub fires no row-added event, whereas
     * the platform model calls the plug-ins' afterAddRow for new entry rows.
     */
    @Override
    public int[] batchCreateNewEntryRow(String entryKey, int count) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        int[] created = new int[count];
        for (int i = 0; i < count; i++) {
            DynamicObject row = rows.addNew();
            created[i] = rows.size() - 1;
            if (row.getDynamicObjectType().getProperty("seq") != null) {
                row.set("seq", rows.size());
            }
        }
        if (count > 0) {
            changed = true;
        }
        return created;
    }

    @Override
    public int[] batchCreateNewEntryRow(String entryKey, TableValueSetter setter) {
        int[] created = batchCreateNewEntryRow(entryKey, setter.getRows().size());
        for (int i = 0; i < created.length; i++) {
            Object[] values = setter.getRows().get(i);
            for (int f = 0; f < setter.getFields().size() && f < values.length; f++) {
                setValue(setter.getFields().get(f), values[f], created[i]);
            }
        }
        return created;
    }

    /**
     * Removes the row without telling the plug-ins, where the platform model calls their
     * afterDeleteRow.
     */
    @Override
    public void deleteEntryRow(String entryKey, int row) {
        getEntryEntity(entryKey).remove(row);
        changed = true;
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
        changed = true;
    }

    @Override
    public boolean getDataChanged() {
        return changed;
    }

    @Override
    public void setDataChanged(boolean changed) {
        this.changed = changed;
    }

    @Override
    public void beginInit() {
        initializing = true;
    }

    @Override
    public void endInit() {
        initializing = false;
    }
}
