/*
 * Abstract base whose subclasses create a Fragment for each position and report how many there
 * are, with a protected SparseArray of Fragments keyed by int for their use.
 */
package com.torrelix.lib_common.ui.view;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

public abstract class BaseFragmentFactory {

     protected SparseArray<Fragment> fragSparseArray = new SparseArray<>();

    public abstract Fragment createFragment(int position);

    public abstract int getFragmentSize();
}
