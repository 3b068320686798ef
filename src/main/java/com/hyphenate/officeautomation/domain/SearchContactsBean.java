/*
 * Holds one page of user search results as parsed from the server's JSON: a status string, an
 * element count, and a list of EntitiesBean rows, one per user. The outer class has no setters or
 * constructor, so its fields are filled only by reflective parsing and are then read through
 * getters. Each row has getters and setters, but userPinyin and mobilephone can only be set.
 */
package com.hyphenate.officeautomation.domain;

import java.util.List;

/** The server's reply to a user search (Gson). */
public class SearchContactsBean {

    private String status;
    /**
     * This is the count the server reports. Nothing here ties it to the size of entities, so
     * callers should not assume the two match.
     */
    private int numberOfElements;
    /**
     * Stays null when the reply has no entities field, because the parser leaves missing fields at
     * their defaults. Check it before iterating.
     */
    private List<EntitiesBean> entities;

    public String getStatus() {
        return status;
    }

    public int getNumberOfElements() {
        return numberOfElements;
    }

    public List<EntitiesBean> getEntities() {
        return entities;
    }

    /** One user found. */
    public static class EntitiesBean {
        /**
         * Numeric user id. It stays 0 when the JSON omits it, so 0 cannot be told apart from a
         * missing id.
         */
        private int id;
        private String realName;
        private String username;
        private String alias;
        private String userPinyin;
        private String image;
        private String mobilephone;
        private String easemobName;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        /**
         * Has no matching getter, so a value set here can only be reached by reflection.
         */
        public void setUserPinyin(String userPinyin) {
            this.userPinyin = userPinyin;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setMobilephone(String mobilephone) {
            this.mobilephone = mobilephone;
        }

        public String getEasemobName() {
            return easemobName;
        }

        public void setEasemobName(String easemobName) {
            this.easemobName = easemobName;
        }
    }
}
