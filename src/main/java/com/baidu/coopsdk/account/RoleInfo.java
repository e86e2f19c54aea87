/*
 * Holds a game role's identity, zone and progress as an immutable value made through the nested
 * Builder. Builder setters store values and return the builder for chaining. build runs
 * checkParamsValid and then copies every field into a new RoleInfo. Validation throws only in
 * debug builds; in other builds an invalid role is built as given.
 */
package com.baidu.coopsdk.account;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.coopsdk.BDCoopSdk;

public class RoleInfo {

    private String  mRoleId;
    private String  mRoleName;
    private long    mRoleLevel;
    private String  mZoneId;
    private String  mZoneName;
    private long    mRoleCreateTime;
    private long    mRoleVip;
    private String  mParty;
    private String  mChapter;

    /**
     * Public, so a RoleInfo made directly from a Builder skips the checks that build performs.
     */
    public RoleInfo(Builder builder) {
        this.mRoleId = builder.mRoleId;
        this.mRoleName = builder.mRoleName;
        this.mRoleLevel = builder.mRoleLevel;
        this.mZoneId = builder.mZoneId;
        this.mZoneName = builder.mZoneName;
        this.mRoleCreateTime = builder.mRoleCreateTime;
        this.mRoleVip = builder.mRoleVip;
        this.mParty = builder.mParty;
        this.mChapter = builder.mChapter;
    }

    public String getChapter() {
        return mChapter;
    }

    public String getParty() {
        return mParty;
    }

    public long getRoleCreateTime() {
        return mRoleCreateTime;
    }

    public String getRoleId() {
        return mRoleId;
    }

    public long getRoleLevel() {
        return mRoleLevel;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public long getRoleVip() {
        return mRoleVip;
    }

    public String getZoneId() {
        return mZoneId;
    }

    public String getZoneName() {
        return mZoneName;
    }

    /**
     * Fields mirror RoleInfo one to one. Unset strings stay null, which the checks treat as empty,
     * and unset numbers stay 0.
     */
    public static class Builder {
        private String  mRoleId;
        private String  mRoleName;
        private long    mRoleLevel;
        private String  mZoneId;
        private String  mZoneName;
        private long    mRoleCreateTime;
        private long    mRoleVip;
        private String  mParty;
        private String  mChapter;


        public Builder roleId(String roleId) {
            this.mRoleId = roleId;
            return this;
        }

        public Builder roleName(String roleName) {
            this.mRoleName = roleName;
            return this;
        }

        public Builder roleLevel(long roleLevel) {
            this.mRoleLevel = roleLevel;
            return this;
        }

        public Builder zoneId(String zoneId) {
            this.mZoneId = zoneId;
            return this;
        }

        public Builder zoneName(String zoneName) {
            this.mZoneName = zoneName;
            return this;
        }

        public Builder roleCreateTime(long roleCreateTime) {
            this.mRoleCreateTime = roleCreateTime;
            return this;
        }

        public Builder vip(long vip) {
            this.mRoleVip = vip;
            return this;
        }

        public Builder party(String party) {
            this.mParty = party;
            return this;
        }

        public Builder chapter(String chapter) {
            this.mChapter = chapter;
            return this;
        }

        /**
         * Checks run in order and stop at the first failure. First roleId, zoneId, zoneName and
         * roleName must be non-empty, then level and creation time must be non-negative, then vip.
         * For example, with all strings set and roleLevel -1, the second check fails before vip is
         * looked at. Numeric fields left at 0 pass.
         */
        private Pair<Boolean,String> checkParamsValid() {
            if (TextUtils.isEmpty(mRoleId) ||  TextUtils.isEmpty(mZoneId) || TextUtils.isEmpty(mZoneName) || TextUtils.isEmpty(mRoleName)) {
                return new Pair<>(false, "roleId或roleName或zoneId或zoneName 为空");
            }
            if (mRoleLevel < 0 || mRoleCreateTime < 0) {
                return new Pair<>(false, "角色等级或角色创建时间小于0");
            }

            if (mRoleVip < 0) {
                return new Pair<>(false, "角色vip小于0");
            }

            return new Pair<>(true, "");
        }

        public RoleInfo build() {
            Pair<Boolean,String> result = checkParamsValid();
            // Only the boolean is used; the message in the pair is never shown. Outside debug
            // builds a failed check is ignored.
            if (!result.first && BDCoopSdk.isDebug()) {
                throw new RuntimeException("角色信息传递有误");
            }

            return new RoleInfo(this);
        }
    }


}
