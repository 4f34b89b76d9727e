/*
 * Describes an available program update: package file name, numeric and display version, download
 * address, description text and an update level. Strings default to "" and the two ints to 0. No
 * comparison or download logic lives here.
 */
package info.brilezo.cate.catepadserver.update;

public class UpdateProgramData {

    private String apkName = "";
    /**
     * An int, so it can be compared numerically, unlike the display text in versionName.
     */
    private int versionCode;
    private String versionName = "";
    private String downloadUrl = "";
    private String description = "";
    /**
     * Defaults to 0; no levels are defined in this class.
     */
    private int updateLevel;

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getUpdateLevel() {
        return updateLevel;
    }

    public void setUpdateLevel(int updateLevel) {
        this.updateLevel = updateLevel;
    }
}
