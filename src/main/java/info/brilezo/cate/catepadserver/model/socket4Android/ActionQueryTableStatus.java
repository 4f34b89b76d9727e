/*
 * Pairs a floor id with a map from Long keys to Integer status values. floorId reads 0 and the map
 * reads null until their setters run. getTableStatus returns the stored map itself, so edits to it
 * change this object.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import java.util.HashMap;

public class ActionQueryTableStatus {

    private long floorId;
    private HashMap<Long, Integer> tableStatus;


    public long getFloorId() {
        return floorId;
    }

    public void setFloorId(long floorId) {
        this.floorId = floorId;
    }

    public HashMap<Long, Integer> getTableStatus() {
        return tableStatus;
    }

    public void setTableStatus(HashMap<Long, Integer> tableStatus) {
        this.tableStatus = tableStatus;
    }
}
