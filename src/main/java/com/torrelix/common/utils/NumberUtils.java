/*
 * Exact BigDecimal multiplication.
 */
package com.torrelix.common.utils;

import java.math.BigDecimal;

/**
 * @描述 精确计算
 */
public class NumberUtils {

    public static BigDecimal multiply(BigDecimal a, BigDecimal b) {
        // The result's scale is the sum of both scales: 1.5 × 2.25 = 3.375.
        return a.multiply(b);
    }
}
