/*
 * Carries a game role's profile as plain strings: identity, level and times, zone, profession,
 * power, vip, faction, currency and guild data, plus a submit type. Every field is public and also
 * has a getter and setter, so callers may bypass the accessors. Nothing validates or converts the
 * values. getAppName is unrelated to the fields and reads the app label through an Activity's
 * package manager. toString prints each field twice, directly and through its getter, then the
 * class, the hash and Object's default text.
 */
package com.ma.s602.sdk.common;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class S6RoleInfo {
	/**
	 * Public and mutable: a direct write and the setter have the same effect, since the accessors
	 * add no logic.
	 */
	public String roleName; // 角色名称
	public String roleId; // 角色id
	/**
	 * Level is a String, so no numeric ordering or range is enforced; "10" and "abc" are both
	 * accepted.
	 */
	public String roleLevel; // 角色等级
	/**
	 * Both time fields hold text exactly as supplied; no format is parsed or required.
	 */
	public String createTime;// 角色创建时间
	public String uplevelTime;// 角色等级更新时间
	public String zoneId; // 区id
	public String zoneName; // 区名称
	public String professionid;// 职业id
	public String professionName;// 职业名称
	public String power;// 角色战斗力
	public String vipLevel;// vip等级
	public String balanceID; // 派系id
	public String balancename;// 派系名称
	public String balance;// 货币，元宝
	public String partyid;// 公会id
	public String partyName;// 公会名称
	public String partyroleid;// 公会角色id
	public String partyroleName;// 公会角色名称
	/**
	 * The only non-String field; it stays null until setSubmitType or a direct write sets it.
	 */
	public S6SubmitType submitType;

	

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getCreateTime() {
		return createTime;
	}

	/**
	 * 角色创建时间
	 * @param createTime
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUplevelTime() {
		return uplevelTime;
	}

	/**
	 * 角色等级更新时间
	 * @param uplevelTime
	 */
	public void setUplevelTime(String uplevelTime) {
		this.uplevelTime = uplevelTime;
	}

	public String getZoneId() {
		return zoneId;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public String getZoneName() {
		return zoneName;
	}


	/**
	 * 获取app名称
	 * @param activity
	 * @return
	 */
	public String getAppName(Activity activity) {
        // Starts null and stays null if the package lookup throws NameNotFoundException, so
        // callers must handle a null label.
        String verName= null;
        try {
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    activity.getApplication().getPackageName(), 0);
            // loadLabel returns a CharSequence, converted here to a String; only the app's own
            // package is read, and no role field is used.
            verName = packageInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }
	
	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	public String getProfessionid() {
		return professionid;
	}

	public void setProfessionid(String professionid) {
		this.professionid = professionid;
	}

	public String getProfessionName() {
		return professionName;
	}

	public void setProfessionName(String professionName) {
		this.professionName = professionName;
	}

	public String getPower() {
		return power;
	}

	public void setPower(String power) {
		this.power = power;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getBalanceID() {
		return balanceID;
	}

	public void setBalanceID(String balanceID) {
		this.balanceID = balanceID;
	}

	public String getBalancename() {
		return balancename;
	}

	public void setBalancename(String balancename) {
		this.balancename = balancename;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getPartyid() {
		return partyid;
	}

	public void setPartyid(String partyid) {
		this.partyid = partyid;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public String getPartyroleid() {
		return partyroleid;
	}

	public void setPartyroleid(String partysroleid) {
		// Stores the argument into partyroleid even though the parameter name differs.
		this.partyroleid = partysroleid;
	}

	public String getPartyroleName() {
		return partyroleName;
	}

	public void setPartyroleName(String partyroleName) {
		this.partyroleName = partyroleName;
	}

	public S6SubmitType getSubmitType() {
		return submitType;
	}

	public void setSubmitType(S6SubmitType submitType) {
		this.submitType = submitType;
	}

	@Override
	public String toString() {
		// Each value appears twice because the getters just return the fields. super.toString adds
		// Object's class-name-and-hash text, and hashCode is the identity hash because this class
		// does not override it.
		return "S6RoleInfo [roleName=" + roleName + ", roleId=" + roleId + ", roleLevel=" + roleLevel + ", createTime="
				+ createTime + ", uplevelTime=" + uplevelTime + ", zoneId=" + zoneId + ", zoneName=" + zoneName
				+ ", professionid=" + professionid + ", professionName=" + professionName + ", power=" + power
				+ ", vipLevel=" + vipLevel + ", balanceID=" + balanceID + ", balancename=" + balancename + ", balance="
				+ balance + ", partyid=" + partyid + ", partyName=" + partyName + ", partyroleid=" + partyroleid
				+ ", partyroleName=" + partyroleName + ", submitType=" + submitType + ", getRoleName()=" + getRoleName()
				+ ", getRoleId()=" + getRoleId() + ", getRoleLevel()=" + getRoleLevel() + ", getCreateTime()="
				+ getCreateTime() + ", getUplevelTime()=" + getUplevelTime() + ", getZoneId()=" + getZoneId()
				+ ", getZoneName()=" + getZoneName() + ", getProfessionid()=" + getProfessionid()
				+ ", getProfessionName()=" + getProfessionName() + ", getPower()=" + getPower() + ", getVipLevel()="
				+ getVipLevel() + ", getBalanceID()=" + getBalanceID() + ", getBalancename()=" + getBalancename()
				+ ", getBalance()=" + getBalance() + ", getPartyid()=" + getPartyid() + ", getPartyName()="
				+ getPartyName() + ", getPartyroleid()=" + getPartyroleid() + ", getPartyroleName()="
				+ getPartyroleName() + ", getSubmitType()=" + getSubmitType() + ", getClass()=" + getClass()
				+ ", hashCode()=" + hashCode() + ", toString()=" + super.toString() + "]";
	}
}
