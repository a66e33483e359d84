/*
 * Orders entity properties of a bill so that header fields come first, then entry fields grouped
 * by their top-level entry, then sub-entry fields. compare tries a chain of rules in a fixed order
 * and takes the first non-zero result, ending with the property ordinals. The main entity type
 * given to the constructor is the one whose properties supply the entry ordinals, so it should be
 * the type the compared properties belong to.
 */
package kd.fi.psa.faketran.business.service.screen;

import java.util.Comparator;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.property.BillTypeProp;
import kd.bos.entity.property.OrgProp;

/**
 * 字段顺序比较器
 */
public class FieldSeqComparator implements Comparator<IDataEntityProperty> {

    /**
     * Looked up by entry name in compareEntry and compareSubEntry to read the ordinal of the entry
     * property that holds a field.
     */
    private MainEntityType mainType;

    public FieldSeqComparator(MainEntityType mainType) {
        this.mainType = mainType;
    }

    @Override
    public int compare(IDataEntityProperty o1, IDataEntityProperty o2) {
        // Each rule below decides by the owning entity type of a property, not by the property
        // itself.
        IDataEntityType p1 = o1.getParent();
        IDataEntityType p2 = o2.getParent();
        // 处理相同parent的情况
        int result = compareSameParent(p1, o1, p2, o2);
        if (result != 0) {
            return result;
        }
        // 处理表头
        result = compareHead(p1, o1, p2, o2);
        if (result != 0) {
            return result;
        }
        result = compareEntry(p1, o1, p2, o2);
        if (result != 0) {
            return result;
        }
        result = compareSubEntry(p1, o1, p2, o2);
        if (result != 0) {
            return result;
        }
        // Reached only when every rule gives 0, falling back to the properties' own declared
        // positions.
        return o1.getOrdinal() - o2.getOrdinal();
    }

    /**
     * 处理相同parent的情况，如果2个都是表头，业务字段排在组织字段，单据类型字段之后
     */
    private int compareSameParent(IDataEntityType p1, IDataEntityProperty o1, IDataEntityType p2,
            IDataEntityProperty o2) {
        // Names are compared without case; if the parents differ this rule gives 0 and the
        // cross-parent rules decide.
        if (!StringUtils.equalsIgnoreCase(p1.getName(), p2.getName())) {
            return 0;
        }
        // Among header fields, org fields are checked before bill-type fields, so an org field
        // also sorts ahead of a bill-type field.
        if ((p1 instanceof MainEntityType) && (p2 instanceof MainEntityType)) {
            if (o1 instanceof OrgProp && !(o2 instanceof OrgProp)) {
                return -1;
            }
            if (!(o1 instanceof OrgProp) && o2 instanceof OrgProp) {
                return 1;
            }
            if (o1 instanceof BillTypeProp && !(o2 instanceof BillTypeProp)) {
                return -1;
            }
            if (!(o1 instanceof BillTypeProp) && o2 instanceof BillTypeProp) {
                return 1;
            }
        }

        // For two plain fields with ordinals 3 and 5 this gives -2, keeping declared order inside
        // one parent.
        return o1.getOrdinal() - o2.getOrdinal();
    }

    /**
     * 处理表头
     */
    private int compareHead(IDataEntityType p1, IDataEntityProperty o1, IDataEntityType p2, IDataEntityProperty o2) {
        // A header field always sorts before any entry or sub-entry field.
        if ((p1 instanceof MainEntityType) && !(p2 instanceof MainEntityType)) {
            return -1;
        }
        if (!(p1 instanceof MainEntityType) && (p2 instanceof MainEntityType)) {
            return 1;
        }
        return 0;
    }

    /**
     * 处理分录，按所属顶层分录在表头中的顺序比较
     */
    private int compareEntry(IDataEntityType p1, IDataEntityProperty o1, IDataEntityType p2, IDataEntityProperty o2) {
        // Each parent is walked up until its own parent is the main type, which yields the
        // top-level entry a field sits under, even for sub-entry fields.
        IDataEntityType e1 = p1;
        IDataEntityType e2 = p2;
        while (!(e1.getParent() instanceof MainEntityType)) {
            e1 = e1.getParent();
        }
        while (!(e2.getParent() instanceof MainEntityType)) {
            e2 = e2.getParent();
        }
        // The entry's position among the main type's properties is used, so all fields of one
        // entry stay together.
        IDataEntityProperty ep1 = mainType.findProperty(e1.getName());
        IDataEntityProperty ep2 = mainType.findProperty(e2.getName());

        // With entry ordinals 4 and 7 the result is -3, so every field of the first entry precedes
        // the second.
        return ep1.getOrdinal() - ep2.getOrdinal();
    }

    /**
     * 处理子分录，子分录字段排在分录字段之后
     */
    private int compareSubEntry(IDataEntityType p1, IDataEntityProperty o1, IDataEntityType p2, IDataEntityProperty o2) {
        // Within one top-level entry, a field of a sub-entry sorts after a field of the entry
        // itself.
        if ((p1 instanceof SubEntryType) && !(p2 instanceof SubEntryType)) {
            return 1;
        }
        if (!(p1 instanceof SubEntryType) && (p2 instanceof SubEntryType)) {
            return -1;
        }

        // Both parents are of the same kind here, so they are ordered by where their entry
        // properties sit in the main type.
        IDataEntityProperty ep1 = mainType.findProperty(p1.getName());
        IDataEntityProperty ep2 = mainType.findProperty(p2.getName());

        return ep1.getOrdinal() - ep2.getOrdinal();
    }

}
