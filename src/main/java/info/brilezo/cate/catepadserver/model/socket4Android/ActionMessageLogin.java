/*
 * Holds a username, a password, a message and a logined flag, with setters that return this for
 * chaining.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

public class ActionMessageLogin {
    private String username;
    private String password;
    private String message;
    /**
     * Explicitly false, the same as the Java default, so a fresh object reads as not logged in
     * until setLogined(true) is called.
     */
    private boolean logined = false;

    public String getMessage() {
        return message;
    }

    public ActionMessageLogin setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Stores the given string as is; nothing in this class clears it after use.
     */
    public ActionMessageLogin setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public ActionMessageLogin setUsername(String username) {
        this.username = username;
        return this;
    }

    public boolean isLogined() {
        return logined;
    }

    public ActionMessageLogin setLogined(boolean logined) {
        this.logined = logined;
        return this;
    }
}
