/*
 * Response whose data is a single boolean, returned by checkPassword.
 */
package com.torrelix.mine.net.entity;

import com.torrelix.common.net.ApiResponse;

public class VerifyEntity extends ApiResponse {

    public boolean data;
}
