/*
 * Response listing group members, each with an openid, names and contact fields, all kept as
 * strings.
 */
package com.torrelix.mine.net.entity;

import com.torrelix.common.net.ApiResponse;

import java.util.List;

public class OurGroupPersonEntity extends ApiResponse {


    public List<DataEntity> data;

    public static class DataEntity {
        public String openid;
        public String realName;
        public String loginName;
        public String mobile;
        public String email;
    }

}
