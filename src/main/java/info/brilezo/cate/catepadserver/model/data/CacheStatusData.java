/*
 * Plain holder for a name and a status text, both starting as empty strings so the getters return
 * "" rather than null until set.
 */
package info.brilezo.cate.catepadserver.model.data;

public class CacheStatusData {

    private String name = "";
    private String status = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
