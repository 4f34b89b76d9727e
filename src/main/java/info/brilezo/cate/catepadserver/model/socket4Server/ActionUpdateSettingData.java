/*
 * Holds a title, an info text, an int action code and an open flag as one payload, without the
 * BaseActionData error fields.
 */
package info.brilezo.cate.catepadserver.model.socket4Server;

public class ActionUpdateSettingData {

    private String title = "";
    private String info = "";
    private int actionCode;
    /**
     * Defaults to false, and actionCode to 0, when the sender never sets them; any int code is
     * stored as given.
     */
    private boolean open;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getActionCode() {
        return actionCode;
    }

    public void setActionCode(int actionCode) {
        this.actionCode = actionCode;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
