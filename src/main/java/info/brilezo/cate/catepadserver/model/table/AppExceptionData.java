/*
 * Holds a report of an app exception: version code and name, package name and info, build values
 * and the exception detail, all as strings on top of the CateTableData fields.
 */
package info.brilezo.cate.catepadserver.model.table;

public class AppExceptionData extends CateTableData {

    /**
     * Kept as a string, so ordering versions by it compares text, not numbers; for example "10"
     * sorts before "9".
     */
    private String versionCode = "";
    private String versionName = "";
    private String packageName = "";
    /**
     * Every field here starts as an empty string, so a report missing a value reads "" rather than
     * null.
     */
    private String exceptionDetail = "";
    private String packageInfo = "";
    private String buildData = "";
    private String buildVersion = "";

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getExceptionDetail() {
        return exceptionDetail;
    }

    public void setExceptionDetail(String exceptionDetail) {
        this.exceptionDetail = exceptionDetail;
    }

    public String getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(String packageInfo) {
        this.packageInfo = packageInfo;
    }

    public String getBuildData() {
        return buildData;
    }

    public void setBuildData(String buildData) {
        this.buildData = buildData;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }
}
