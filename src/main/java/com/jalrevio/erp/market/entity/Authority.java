/*
 * Carries ten nullable permission and state flags for one opportunity and passes them between
 * components as a Parcelable. writeToParcel writes the flags in a fixed order, and the Parcel
 * constructor reads them back in that same order through CREATOR, so the two lists must change
 * together. The getters simply return the stored values.
 */
package com.jalrevio.erp.market.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商机详情的权限节点（ClueOpportunity.authority）：当前登录人对该商机能做什么。
 * Each flag may be absent from the reply, so each is a nullable Boolean.
 */
public class Authority implements Parcelable {
    private Boolean commonOpportunityMember;//是否商机成员
    private Boolean changeOpportunityMember;//可否变更内部协同
    private Boolean isReview;//是否评审中
    private Boolean isBidProject;//是否投标项目
    private Boolean isBidArrange;//是否已安排投标
    private Boolean isBidBack;//投标安排是否退回
    private Boolean isBidWin;//是否已中标
    private Boolean isAssign;//是否已下指令单
    private Boolean isTeamMember;//可否业绩分割
    private Boolean isTeamMemberChange;//可否添加成员

    public Authority() {
    }

    /**
     * Each readValue must match the writeValue at the same position. Swapping two lines would
     * silently exchange two flags. A null that was written comes back as null, so an absent flag
     * stays absent.
     */
    protected Authority(Parcel in) {
        commonOpportunityMember = (Boolean) in.readValue(Boolean.class.getClassLoader());
        changeOpportunityMember = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isReview = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isBidProject = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isBidArrange = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isBidBack = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isBidWin = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isAssign = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isTeamMember = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isTeamMemberChange = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Returns null when the reply left the flag out, as do all the getters below, so callers
     * should compare with true instead of unboxing.
     */
    public Boolean getCommonOpportunityMember() {
        return commonOpportunityMember;
    }

    public Boolean getChangeOpportunityMember() {
        return changeOpportunityMember;
    }

    public Boolean isReview() {
        return isReview;
    }

    public Boolean isBidProject() {
        return isBidProject;
    }

    public Boolean isBidArrange() {
        return isBidArrange;
    }

    public Boolean isBidBack() {
        return isBidBack;
    }

    public Boolean isBidWin() {
        return isBidWin;
    }

    public Boolean isAssign() {
        return isAssign;
    }

    public Boolean isTeamMember() {
        return isTeamMember;
    }

    public Boolean isTeamMemberChange() {
        return isTeamMemberChange;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records null as well as true and false, so the three states stay distinct.
        // The order here is the one the constructor reads.
        dest.writeValue(commonOpportunityMember);
        dest.writeValue(changeOpportunityMember);
        dest.writeValue(isReview);
        dest.writeValue(isBidProject);
        dest.writeValue(isBidArrange);
        dest.writeValue(isBidBack);
        dest.writeValue(isBidWin);
        dest.writeValue(isAssign);
        dest.writeValue(isTeamMember);
        dest.writeValue(isTeamMemberChange);
    }

    @Override
    public int describeContents() {
        // No flag holds a file descriptor, so there are no special contents to report.
        return 0;
    }

    /**
     * Android rebuilds an Authority from a parcel through this field, which must be public, static
     * and named CREATOR.
     */
    public static final Creator<Authority> CREATOR = new Creator<Authority>() {
        @Override
        public Authority createFromParcel(Parcel in) {
            return new Authority(in);
        }

        @Override
        public Authority[] newArray(int size) {
            return new Authority[size];
        }
    };
}
