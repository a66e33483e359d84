/*
 * Tells a real change of a field value from a change that leaves it the same: null and empty text
 * are the same, base data is compared by primary key, and numbers by value whatever their type or
 * scale.
 */
package kd.fi.psa.faketran.common.util;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.ChangeData;

public class CommonUtils {

    public static boolean isRealChanged(ChangeData changeData) {
        Object oldValue = comparable(changeData.getOldValue());
        Object newValue = comparable(changeData.getNewValue());
        if (oldValue == null || newValue == null) {
            return oldValue != newValue;
        }
        if (oldValue instanceof Number && newValue instanceof Number) {
            return new BigDecimal(oldValue.toString()).compareTo(new BigDecimal(newValue.toString())) != 0;
        }
        return !oldValue.equals(newValue);
    }

    private static Object comparable(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        if (value instanceof CharSequence && value.toString().isEmpty()) {
            return null;
        }
        return value;
    }
}
