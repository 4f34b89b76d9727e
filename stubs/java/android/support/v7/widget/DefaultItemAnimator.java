// Stand-in for the Android support library's DefaultItemAnimator (not served by any registry): the RecyclerView stand-in shows changes at once, so there is nothing to animate.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
