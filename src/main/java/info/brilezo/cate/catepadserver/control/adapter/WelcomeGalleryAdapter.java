/*
 * Pages a fixed list of prebuilt views for a ViewPager, in list order. instantiateItem attaches
 * the view at the page position to the container and returns that same view as the page key. That
 * is why isViewFromObject is a plain identity check and destroyItem can detach the key directly.
 */
package info.brilezo.cate.catepadserver.control.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 首次启动引导页（介绍、协议、注册码）的分页适配器
 */
public class WelcomeGalleryAdapter extends PagerAdapter {

    private ArrayList<View> views;

    public WelcomeGalleryAdapter(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
