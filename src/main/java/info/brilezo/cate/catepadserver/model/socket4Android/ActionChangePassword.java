/*
 * Holds a password change request (user name, old password and new password) plus a message and a
 * success result. The setters for the three strings and for message return this for chaining.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

public class ActionChangePassword {

    /**
     * A Boolean wrapper, so it is null until setSuccess is called and getSuccess can return null.
     * Unboxing that null into a boolean throws NullPointerException.
     */
    private Boolean isSuccess;
    private String message;
    private String username;
    private String originalPassword;
    private String newPassword;

    public String getMessage() {
        return message;
    }

    public ActionChangePassword setMessage(String message) {
        this.message = message;
        return this;
    }

    public Boolean getSuccess() {
        return isSuccess;
    }

    /**
     * Returns void, unlike the other setters here, so it can't sit in a chain.
     */
    public void setSuccess(Boolean success) {
        isSuccess = success;
    }

    public String getOriginalPassword() {
        return originalPassword;
    }

    public ActionChangePassword setOriginalPassword(String originalPassword) {
        this.originalPassword = originalPassword;
        return this;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public ActionChangePassword setNewPassword(String newPassword) {
        this.newPassword = newPassword;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public ActionChangePassword setUsername(String username) {
        this.username = username;
        return this;
    }
}
