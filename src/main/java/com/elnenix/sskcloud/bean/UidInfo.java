/*
 * An immutable record filled only through the nested Builder, whose private constructor copies
 * every field from it; Dao.addUidInfos reads the three getters into the uid_info columns.
 */
package com.elnenix.sskcloud.bean;

/**
 * A box the app has connected to: its UID, the name (SSID) it had, and the password kept for it.
 */
public class UidInfo {
    private final String uid;
    private final String uidName;
    private final String uidPassword;

    private UidInfo(Builder builder) {
        uid = builder.uid;
        uidName = builder.uidName;
        uidPassword = builder.uidPassword;
    }

    public String getUid() {
        return uid;
    }

    public String getUidName() {
        return uidName;
    }

    public String getUidPassword() {
        return uidPassword;
    }

    public static class Builder {
        /**
         * Fields left unset stay "" rather than null, so only a setter given null can put a null
         * into a UidInfo.
         */
        private String uid = "";
        private String uidName = "";
        private String uidPassword = "";

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setUidName(String uidName) {
            this.uidName = uidName;
            return this;
        }

        public Builder setUidPassword(String uidPassword) {
            this.uidPassword = uidPassword;
            return this;
        }

        /**
         * Each call makes a new object from the current values, so one Builder can build several.
         */
        public UidInfo build() {
            return new UidInfo(this);
        }
    }
}
