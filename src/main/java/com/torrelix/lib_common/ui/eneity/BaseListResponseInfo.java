/*
 * Response bean that specialises BaseDataBean to an ArrayList of T.
 */
package com.torrelix.lib_common.ui.eneity;

import java.util.ArrayList;

public class BaseListResponseInfo<T> extends BaseDataBean<ArrayList<T>> {
}
