/*
 * Holds four float slots; clear resets every slot to zero.
 */
package com.torrelix.lib_common.ui.view;

public class AccValue {
    public float[] value = new float[4];

    public void clear() {
        for (int i = 0; i < value.length; i++) {
            value[i] = 0;
        }
    }
}
