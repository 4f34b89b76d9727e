/*
 * Holds a single integer meal-time setting, which starts at zero, on top of CateTableData's shared
 * row fields.
 */
package info.brilezo.cate.catepadserver.model.table;

public class BookSettingData extends CateTableData {

    private int mealTime = 0;

    public int getMealTime() {
        return mealTime;
    }

    public void setMealTime(int mealTime) {
        this.mealTime = mealTime;
    }
}
