/*
 * Holds a nullable Double for a number property and formats it as text.
 */
package com.quabelor.reb.client.properties.value;

import com.quabelor.reb.client.properties.NumberProperty;

/**
 * The value of a number property.
 */
public class NumberPropertyValue extends PropertyValue {

    private static final long serialVersionUID = 1L;

    private Double value;

    public NumberPropertyValue() {
    }

    public NumberPropertyValue(NumberProperty property, Double value) {
        super(property);
        this.value = value;
    }

    @Override
    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    @Override
    public String getValueAsString() {
        if (value == null) {
            return "";
        }
        // Whole numbers print without a fraction, so 3.0 gives "3" while 2.5 gives "2.5";
        // infinities and NaN take the plain Double form, such as "Infinity".
        return value.doubleValue() == Math.rint(value.doubleValue()) && !Double.isInfinite(value.doubleValue())
                ? String.valueOf(value.longValue()) : String.valueOf(value);
    }
}
