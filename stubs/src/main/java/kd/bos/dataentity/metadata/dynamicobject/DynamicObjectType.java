// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityType;

/** A type of DynamicObject: a name and ordered properties. */
public class DynamicObjectType implements IDataEntityType {
    private final String name;
    private LocaleString displayName;
    private IDataEntityType parent;
    private final Map<String, DynamicProperty> properties = new LinkedHashMap<>();

    public DynamicObjectType(String name) {
        this.name = name;
        this.displayName = new LocaleString(name);
    }

    public String getName() {
        return name;
    }

    public LocaleString getDisplayName() {
        return displayName;
    }

    public void setDisplayName(LocaleString displayName) {
        this.displayName = displayName;
    }

    public IDataEntityType getParent() {
        return parent;
    }

    public void setParent(IDataEntityType parent) {
        this.parent = parent;
    }

    public DynamicProperty getProperty(String propertyName) {
        if (propertyName == null) {
            return null;
        }
        return properties.get(propertyName);
    }

    public List<DynamicProperty> getProperties() {
        return new ArrayList<>(properties.values());
    }

    public void registerSimpleProperty(DynamicSimpleProperty property) {
        registerProperty(property);
    }

    public void registerProperty(DynamicProperty property) {
        property.attach(this, properties.size());
        properties.put(property.getName(), property);
    }

    @Override
    public String toString() {
        return name;
    }
}
