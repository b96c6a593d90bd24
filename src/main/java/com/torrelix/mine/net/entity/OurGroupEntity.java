/*
 * Response holding two lists, users and groups, each entry with an id, a name, a type and a layout
 * flag.
 */
package com.torrelix.mine.net.entity;

import com.torrelix.common.net.ApiResponse;

import java.util.List;

public class OurGroupEntity extends ApiResponse {


    public DataEntity data;

    public static class DataEntity {

        /**
         * The user and group entries have the same fields but separate types, so the lists are
         * parsed independently.
         */
        public List<ListUserEntity> listUser;
        public List<ListGroupEntity> listGroup;

        public static class ListUserEntity extends ApiResponse {
            public String id;
            public String name;
            public int type;
            /**
             * Defaults to false and is used by list code to mark an entry.
             */
            public boolean isFirstPosition =false;

        }
        public static class ListGroupEntity extends ApiResponse {
            public String id;
            public String name;
            public int type;
            public boolean isFirstPosition =false;
        }
    }

}
