package com.torrelix.lib_common;

import com.torrelix.backend.BackendStandIn;
import com.torrelix.common.constants.ActionConstants;
import com.torrelix.common.utils.SpUtils;

/**
 * One backend stand-in for the lib_common tests: the api managers are singletons that keep the base
 * URL they were built with, so every test of this JVM talks to the same server.
 */
public final class TestBackend {
    private static BackendStandIn backend;

    public static synchronized BackendStandIn get() throws Exception {
        if (backend == null) backend = new BackendStandIn(ActionConstants.getSignatureKey()).start();
        System.setProperty(ActionConstants.BASE_URL_KEY, backend.baseUrl());
        SpUtils.put("url_point", backend.baseUrl());
        System.setProperty(com.torrelix.update.UpdateConfig.SERVER_KEY, backend.baseUrl());
        return backend;
    }
}
