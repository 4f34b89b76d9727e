/*
 * A minimal result holder with a message and a success flag, and setters that chain. succeed
 * starts false, so a result reports failure until it is marked.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

public class ActionBaseData {

    private String message;
    private boolean succeed=false;



    public String getMessage() {
        return message;
    }

    public ActionBaseData setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public ActionBaseData setSucceed(boolean succeed) {
        this.succeed = succeed;
        return this;
    }
}
