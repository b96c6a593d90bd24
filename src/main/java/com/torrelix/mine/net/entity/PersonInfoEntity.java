/*
 * Response for one person's profile, including whether they are the main account and the groups
 * they belong to.
 */
package com.torrelix.mine.net.entity;

import com.torrelix.common.net.ApiResponse;

import java.util.List;

public class PersonInfoEntity extends ApiResponse {


    public DataEntity data;

    public static class DataEntity {
        public String email;
        public String loginName;
        public boolean main;
        public String realName;
        public String mobile;

        /**
         * Each entry pairs a group id and name with the person's openid.
         */
        public List<GroupVosBean> groupVos;

        public static class GroupVosBean {

            public String id;
            public String groupName;
            public String openid;
        }
    }

}
