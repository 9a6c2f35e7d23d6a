/*
 * Adds or subtracts two doubles through BigDecimals built from Double.toString, so each operand
 * keeps its shortest decimal form and the exact decimal result is rounded back to a double once.
 */
package utils;

import java.math.BigDecimal;

/**
 * Money arithmetic on doubles without binary rounding errors (0.1 + 0.2 gives 0.3).
 */
public class BigDecimalUtils {

    public static double add(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    public static double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }
}
