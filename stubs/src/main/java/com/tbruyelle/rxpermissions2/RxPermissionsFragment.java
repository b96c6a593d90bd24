// A small stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2), written from the app's callers.
package com.tbruyelle.rxpermissions2;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The headless fragment through which {@link RxPermissions} asks: each request gets its own
 * request code, and its callback runs when the answer comes back.
 */
public class RxPermissionsFragment extends Fragment {

    interface Callback {
        void onResult(String[] permissions, int[] grantResults);
    }

    private final SparseArray<Callback> callbacks = new SparseArray<>();
    private final List<Object[]> pending = new ArrayList<>();
    private int nextRequestCode = 1;

    public RxPermissionsFragment() {
        setRetainInstance(true);
    }

    void ask(String[] permissions, Callback callback) {
        int requestCode = nextRequestCode;
        nextRequestCode = nextRequestCode % 0xff + 1;
        callbacks.put(requestCode, callback);
        if (isAdded()) {
            requestPermissions(permissions, requestCode);
        } else {
            pending.add(new Object[]{permissions, requestCode});
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (Object[] request : pending) {
            requestPermissions((String[]) request[0], (Integer) request[1]);
        }
        pending.clear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Callback callback = callbacks.get(requestCode);
        if (callback != null) {
            callbacks.remove(requestCode);
            callback.onResult(permissions, grantResults);
        }
    }
}
