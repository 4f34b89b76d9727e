/*
 * Serializable holder describing one patch update, with its system version, target version and
 * module, plain accessors and an XML-like toString.
 */
package com.landicorp.android.eptapi.dependence;

import java.io.Serializable;

/**
 * 更新信息，用于补丁包的信息描述
 */
public class UpdateInfo implements Serializable{

	/**
	 * Fixed explicitly so serialization does not fall back to a computed identifier that changes
	 * when the class changes.
	 */
	private static final long serialVersionUID = 1L;
	/**系统版本*/
	private String systemVersion;
	/**更新到的版本*/
	private String updateVersion;
	/**待更新的模块*/
	private String updateModule;

	public String getUpdateModule() {
		return updateModule;
	}
	public void setUpdateModule(String updateModule) {
		this.updateModule = updateModule;
	}
	public String getSystemVersion() {
		return systemVersion;
	}
	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}
	public String getUpdateVersion() {
		return updateVersion;
	}
	public void setUpdateVersion(String updateVersion) {
		this.updateVersion = updateVersion;
	}
	
	@Override
	public String toString() {
		// Unset fields print as the text null, for example <module>null</module>; elements always
		// come in the order module, updateTo, systemVersion.
		StringBuffer sb=new StringBuffer();
		sb.append("<update>").append("\n");
		sb.append("\t<module>").append(this.updateModule).append("</module>").append("\n");
		sb.append("\t<updateTo>").append(this.updateVersion).append("</updateTo>").append("\n");
		sb.append("\t<systemVersion>").append(this.systemVersion).append("</systemVersion>").append("\n");
		sb.append("</update>");
		return sb.toString();
	}
}
