/*
 * Response for group and role lists: a list of groups, each with an id, a name read from JSON
 * "groupName", and a selection flag. Equality and hashing use only id and name.
 */
package com.torrelix.mine.net.entity;

import com.torrelix.common.net.ApiResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupEntity extends ApiResponse {

    public List<DataEntity> data;

    public static class DataEntity {
        public String id;
        @SerializedName("groupName")
        public String name;

        /**
         * Defaults to false and is left out of equals and hashCode, so toggling it keeps a group
         * equal to itself.
         */
        public boolean isSelect = false;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o instanceof DataEntity) {
                DataEntity d = (DataEntity) o;
                // Requires a non-null id and name on the other object, and both must match.
                return d.id.equals(this.id) && d.name.equals(this.name);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Needs id to be an integer string; id "12" hashes to 372. Equal groups share an id,
            // so they share a hash.
            return Integer.parseInt(this.id) * 31;
        }

        @Override
        public String toString() {
            return "DataEntity{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", isSelect=" + isSelect +
                    '}';
        }
    }
}
