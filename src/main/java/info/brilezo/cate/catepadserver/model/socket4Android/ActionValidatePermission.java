/*
 * Carries a permission check: the username and password going in, and the outcome, message and
 * authority string coming back. The setters for message, password and username return this so they
 * can be chained. setSuccess and setAuthority return void and must be called as separate
 * statements.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

public class ActionValidatePermission {
    private String username;
    private String password;
    private String message;
    /**
     * Defaults to false, so an object whose result was never set reads as unsuccessful.
     */
    private boolean isSuccess;
    private String authority;

    public String getMessage() {
        return message;
    }

    public ActionValidatePermission setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public ActionValidatePermission setPassword(String password) {
        this.password = password;
        return this ;
    }

    public String getUsername() {
        return username;
    }

    public ActionValidatePermission setUsername(String username) {
        this.username = username;
        return this;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }
}
