/*
 * Result of searchMembers: matching users and groups in two lists under data. Each list has its
 * own entry type.
 */
package com.torrelix.mine.net.entity;

import com.torrelix.common.net.ApiResponse;

import java.util.List;

public class SearchBaseEntity extends ApiResponse {

    public DataEntity data;

    public static class DataEntity {

        public List<ListUserBean> listUser;
        /**
         * Group matches use GroupUserBean, which lacks the main and inner flags that users carry.
         */
        public List<GroupUserBean> listGroup;


        public static class ListUserBean extends ApiResponse {
            public String id;
            public int type;
            public String name;
            public boolean main;
            public boolean inner;
            /**
             * Defaults to false, and the search list sets it to mark an entry.
             */
            public boolean isFirstPosition = false;

        }

        public static class GroupUserBean extends ApiResponse {
            public String id;
            public String name;
            public int type;
            public boolean isFirstPosition = false;
        }
    }

}
