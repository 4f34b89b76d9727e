/*
 * Shows a paged banner of remote images with a row of indicator dots and optional timed
 * auto-advance. Callers pass URLs to setImageUrls, which builds one ImageView and one dot per URL
 * and then notifies the pager adapter. The adapter loads each image through ImageLoader when the
 * pager creates that page. A Handler re-posts itself every timeInterval ms while isAutoPlay is
 * set, moving currentItem forward and wrapping to the first page. The page-change listener keeps
 * currentItem and the highlighted dot in step with manual swipes, and it wraps a swipe past either
 * end around.
 */
package info.brilezo.cate.catepadserver.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SlideShowView extends FrameLayout {

    //自动轮播图的图片链接和描述
    private List<String> imageUrls;
    //放轮播图片的ImageView 的list
    private List<ImageView> imageViewsList;
    //放圆点的View的list
    private List<View> dotViewsList;

    private ViewPager viewPager;
    //当前轮播页
    private int currentItem = 0;
    private MyPagerAdapter myPagerAdapter;

    private Context context;
    //广告栏切换时间间隔(ms)
    private int timeInterval = 25000;
    /**
     * True while the timer chain should keep re-posting; startPlay checks it so it doesn't queue a
     * second chain, and stopPlay clears it so the pending message advances once more without
     * re-posting.
     */
    private boolean isAutoPlay;

    /**
     * Filled and cleared by initUI, and hidden by setImageUrls when there is at most one image.
     */
    private LinearLayout dotLayout;

    public SlideShowView(Context context) {
        this(context, null);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors end here; the inflated layout must provide R.id.dotLayout and
     * R.id.viewPager, because later code uses both views directly.
     */
    public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        currentItem = 0;
        imageViewsList = new ArrayList<ImageView>();
        // Created with the constructing thread's Looper, so the messages run on that thread
        // (normally the UI thread) and may touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The modulo wraps past the last page: with 3 images, index 2 becomes 0.
                currentItem = (currentItem + 1) % imageViewsList.size();
                // Going back to page 0 happens without animation, so the pager does not visibly
                // scroll back across every page.
                if (currentItem == 0) {
                    viewPager.setCurrentItem(currentItem, false);
                } else {
                    viewPager.setCurrentItem(currentItem);
                }
                // Re-posting only while auto-play is on is what lets stopPlay end the chain.
                if (isAutoPlay) {
                    handler.sendEmptyMessageDelayed(0, timeInterval);
                }
            }
        };

        // Attaching the layout directly to this FrameLayout lets the findViewById calls below find
        // its children.
        LayoutInflater.from(context).inflate(R.layout.item_advertisement,
                this, true);

        dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        myPagerAdapter = new MyPagerAdapter();
        viewPager.setFocusable(true);
        viewPager.setAdapter(myPagerAdapter);

        viewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    /**
     * The first advance comes one full timeInterval after this call, not immediately.
     */
    public void startPlay() {
        if (!isAutoPlay) {
            isAutoPlay = true;
            handler.sendEmptyMessageDelayed(0, timeInterval);
        }
    }

    public void stopPlay() {
        isAutoPlay = false;
    }

    /**
     * The dot list is replaced before initUI refills it, so dots from earlier URLs are not kept.
     */
    private void initData() {
        dotViewsList = new ArrayList<View>();

        initUI(context);
    }

    /**
     * With no URLs it only notifies the adapter. Otherwise it rebuilds pages and dots from
     * scratch, one of each per URL, and notifies the adapter last so the pager reads the new list.
     */
    private synchronized void initUI(Context context) {
        if (imageUrls == null || imageUrls.size() == 0) {
            myPagerAdapter.notifyDataSetChanged();
            return;
        }

        dotLayout.removeAllViews();

        for (ImageView view : imageViewsList) {
        }
        imageViewsList.clear();
        int dotIndex = 0;
        for (int count = 0, size = imageUrls.size(); count < size; count++) {

            ImageView view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            // The URL is stored on the view under its own id as key, and instantiateItem reads it
            // back with the same key to load the image when the page is created.
            view.setTag(view.getId(), imageUrls.get(dotIndex));

            imageViewsList.add(view);

            ImageView dotView = new ImageView(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);

            dotLayout.addView(dotView, params);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Gives a 10 px gap after each dot; this replaces the FrameLayout params used when the
            // dot was added.
            layoutParams.setMarginEnd(10);
            dotView.setLayoutParams(layoutParams);

            dotViewsList.add(dotView);
            // Every dot is recoloured on each pass, so after the loop dot 0 is highlighted and the
            // rest are plain, matching the pager's first page.
            for (int num = 0; num < dotViewsList.size(); num++) {
                if (num == 0) {
                    dotViewsList.get(0).setBackgroundResource(R.drawable.background_circle_yellow_mini);
                } else {
                    dotViewsList.get(num).setBackgroundResource(R.drawable.background_circle_white_mini);
                }
            }
            dotIndex++;
        }
        myPagerAdapter.notifyDataSetChanged();

    }

    private void destoryBitmaps() {
        // 释放图片内存，防止内存泄露
        for (int i = 0; i < 5; i++) {
            ImageView imageView = imageViewsList.get(i);

            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                // 解除drawable对view的引用
                drawable.setCallback(null);
            }

        }
    }

    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The position can exceed the list size when initUI has rebuilt a shorter list before
            // the pager destroys an old page.
            if (position < imageViewsList.size()) {
                container.removeView(imageViewsList.get(position));
            }

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = null;

            if (position < imageViewsList.size()) {
                view = imageViewsList.get(position);
                if (view != null) {
                    // The image is reloaded every time the page is created, using the URL tag set
                    // in initUI.
                    ImageLoader.load(context, "" + view.getTag(view.getId()), view, 0);
                    container.addView(view);
                }
            }
            return view;
        }

        /**
         * 此方法用来判断Item对象的变化情况，它有两个取值POSITION_UNCHANGED（默认）和POSITION_NONE。
         * POSITION_UNCHANGED表示数据没变化不用更新。
         * POSITION_NONE表示已经改变，需要更新。
         * 在调用ViewPager的notifyDataSetChanged()时会触发这个方法，重新加载这个方法来判断数据是否变化，
         * 如果变化就更新，然后重新调用instantiateItem方法加载数据。 获取当前窗体界面数
         *
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {

            return imageViewsList.size();
        }

        // This returns true if the value returned from
        // "instantiateItem(ViewGroup, int)" is the same object
        // as the View added to the ViewPager.
        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * The listener's own flag, separate from the view's isAutoPlay; it turns true once the
         * pager starts settling onto a page.
         */
        boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // The states follow ViewPager: 1 is dragging, 2 is settling and 0 is idle.
            switch (arg0) {
                case 1:// 手势滑动
                    isAutoPlay = false;
                    break;
                case 2:// 界面切换中
                    isAutoPlay = true;
                    break;
                // Reaching idle with the flag still false means a drag ended without settling, as
                // when pulling past an edge. With 4 pages, this jumps from page 3 to page 0, or
                // from page 0 to page 3.
                case 0:// 滑动结束，即切换完毕或者加载完毕
                    // 当前为最后一张，此时从右向左滑，则切换到第一张
                    if (viewPager.getCurrentItem() == viewPager.getAdapter()
                            .getCount() - 1 && !isAutoPlay) {
                        viewPager.setCurrentItem(0);
                    }
                    // 当前为第一张，此时从左向右滑，则切换到最后一张
                    else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
                        viewPager
                                .setCurrentItem(viewPager.getAdapter().getCount() - 1);
                    }
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {
            // Keeping currentItem in step with the page on screen makes auto-play continue from a
            // page the user swiped to.
            currentItem = pos;
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == pos) {
                    ((View) dotViewsList.get(pos))
                            .setBackgroundResource(R.drawable.background_circle_yellow_mini);
                } else {
                    ((View) dotViewsList.get(i))
                            .setBackgroundResource(R.drawable.background_circle_white_mini);
                }
            }

        }

    }

    /**
     * Created in the constructor and shared by startPlay and the message chain.
     */
    private Handler handler;

    private class SlideShowTask implements Runnable {
        @Override
        public void run() {
            synchronized (viewPager) {
                currentItem = (currentItem + 1) % imageViewsList.size();
                handler.obtainMessage().sendToTarget();
            }
        }

    }

    /**
     * 移除所有子View
     */
    public void removeAll() {
        this.removeAllViews();
    }

    /**
     * 外部设置自动轮播图片网址接口
     */
    public void setImageUrls(List<String> imgList) {
        // imgList must not be null, because its size() is called below.
        imageUrls = imgList;
        // 调整初始化处理函数，使图片更新加载
        initData();

        // With 1 image the dots are hidden and auto-play stops; with 3 images the dots show and
        // the pages advance every timeInterval ms.
        if (imageUrls.size() > 1) {
            dotLayout.setVisibility(VISIBLE);
            startPlay();
        } else {
            dotLayout.setVisibility(GONE);
            stopPlay();
        }
    }
}
