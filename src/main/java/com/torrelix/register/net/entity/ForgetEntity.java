/*
 * Response whose data is a single string.
 */
package com.torrelix.register.net.entity;

import com.torrelix.common.net.ApiResponse;

public class ForgetEntity extends ApiResponse {

    public String data;
}
