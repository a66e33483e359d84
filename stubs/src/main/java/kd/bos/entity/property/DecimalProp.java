// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.entity.property;

import java.math.BigDecimal;

/** A decimal field (metadata type "decimal"). */
public class DecimalProp extends FieldProp {

    public DecimalProp(String name, Object defaultValue) {
        super(name, BigDecimal.class, defaultValue);
    }
}
