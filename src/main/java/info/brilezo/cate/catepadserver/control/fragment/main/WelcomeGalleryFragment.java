/*
 * Runs a three-page first-run wizard inside a ViewPager: an intro page, an agreement page with a
 * checkbox, and a registration page where a code is typed on a custom keyboard. initialize looks
 * up every view and builds the pager, and the listeners set in initControls use those fields, so
 * they depend on initialize having run first. The registration page at index 2 is gated on the
 * checkbox twice: by the second Next button and by the page-change listener, which bounces a swipe
 * back to index 1. Submitting sends the code over the socket client named "client" and locks the
 * submit button for five seconds.
 */
package info.brilezo.cate.catepadserver.control.fragment.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.utils.FrameUtilCommon;
import info.brilezo.baseframework.utils.FrameUtilKeyboard;
import info.brilezo.baseframework.utils.FrameUtilSharePreferences;
import info.brilezo.baseframework.view.FrameCustomKeyborad;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.WelcomeGalleryAdapter;
import info.brilezo.cate.catepadserver.model.data.RegisterData;
import info.brilezo.frame.threads.BrilezoThreadManager;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.core.BrilezoSocketData;

import java.util.ArrayList;

public class WelcomeGalleryFragment extends FrameFragment {

    private ViewPager mViewPager;
    private Button mBtnNext1;
    private Button mBtnNext2;
    /**
     * Agreement checkbox on page index 1; its state is the only gate for reaching page index 2.
     */
    private CheckBox checkBox;

    private EditText etAppid = null;
    private Button btnSubmit, btnCancel;
    /**
     * Custom keyboard on page index 2, shown for etAppid in place of the system soft keyboard.
     */
    private FrameCustomKeyborad keyboardView;

    private WebView webView_1 = null;
    private WebView webView_2 = null;

    private FrameUtilSharePreferences sharePreferencesUtils = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_welcome_gallery, container, false);
    }

    @Override
    public void reset() {

    }

    @Override
    protected void initControls() {
        mViewPager.setOnPageChangeListener(new WelcomeGalleryOnPageChangeListener());
        // A new FrameUtilKeyboard is built on every touch, and returning false lets the EditText
        // still handle the touch itself, for focus and cursor placement.
        etAppid.setOnTouchListener((v, event) -> {
            new FrameUtilKeyboard(getFrameActivity(), etAppid, keyboardView).showKeyboard();
            return false;
        });

        mBtnNext1.setOnClickListener((v) -> {
            mViewPager.setCurrentItem(1);
        });

        mBtnNext2.setOnClickListener((v) -> {
            if (checkBox.isChecked()) {
                mViewPager.setCurrentItem(2);
            } else {
                // Reuses the activity's shared alert data to warn that the agreement must be
                // accepted; the user stays on page index 1.
                getFrameActivity().getFrameAlertData().setMessage(getResources().getString(R.string.label_tips))
                        .setMessage(getResources().getString(R.string.tips_agree_agreement))
                        .setPositiveString(getResources().getString(R.string.confirm));
                getFrameActivity().showAlertDialog();
            }
        });

        btnSubmit.setOnClickListener(view -> {
            // Trimming makes whitespace-only input count as empty, so "  " becomes "" and takes
            // the warning branch.
            String appid = etAppid.getText().toString().trim();
            if (appid.equals("")) {
                getFrameActivity().getFrameAlertData().setMessage(getResources().getString(R.string.label_tips))
                        .setMessage(getResources().getString(R.string.tips_must_to_input_register_code))
                        .setPositiveString(getResources().getString(R.string.confirm));
                getFrameActivity().showAlertDialog();
            } else {
                // Disabling the button blocks repeated sends while a registration is pending; it
                // is re-enabled by the timer below whether or not any reply has arrived.
                btnSubmit.setClickable(false);
                getFrameActivity().getFrameProgressData().reset()
                        .setTitle(getResources().getString(R.string.label_register))
                        .setMessage(getResources().getString(R.string.tips_registering));
                getFrameActivity().showProgressDialog();

                // The register code is wrapped as action 1001 and written to the socket; nothing
                // here waits for a response or hides the progress dialog.
                BrilezoSocketMain.getInstance().getClient("client")
                        .getWorker().writeJsonDataSafe(new BrilezoSocketData<RegisterData>()
                        .setAction(1001)
                        .setData(new RegisterData()
                                .setRegisterCode(appid)));

                // Runs on a cached background thread: it waits 5000 ms and then posts back to the
                // UI thread, because the button may only be touched there. An interrupt ends the
                // wait early and re-enables the button sooner.
                BrilezoThreadManager.getInstance().executeCached(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        btnSubmit.post(() -> btnSubmit.setClickable(true));
                    }
                });
            }
        });


        // Cancel goes through onBackPressed, which finishes the whole host activity.
        btnCancel.setOnClickListener(view -> onBackPressed());
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        mViewPager = (ViewPager) getViewById(R.id.vp_welcome_gallery_viewpager);
        sharePreferencesUtils = getFrameApplication().getFrameUtilSharePreferences();
        // Both stored timestamps are reset to 0 each time this wizard is initialized.
        sharePreferencesUtils.saveDataLong("downloadTime", 0L);
        sharePreferencesUtils.saveDataLong("uploadTime", 0L);

        LayoutInflater mLi = LayoutInflater.from(getFrameActivity());
        // Pages are inflated with no parent, so the adapter receives detached views that it can
        // add to the pager.
        View view1 = mLi.inflate(R.layout.welcome_gallery_page1, null);
        View view2 = mLi.inflate(R.layout.welcome_gallery_page2, null);
        View view3 = mLi.inflate(R.layout.welcome_gallery_page3, null);
        mBtnNext1 = (Button) view1.findViewById(R.id.btn_welcome_next_1);
        mBtnNext2 = (Button) view2.findViewById(R.id.btn_welcome_next_2);

        webView_1 = (WebView) view1.findViewById(R.id.webView_1);
        webView_2 = (WebView) view2.findViewById(R.id.webView_2);

        // Loads a bundled asset page. The plain WebViewClient keeps link navigation inside this
        // WebView instead of handing it to another app.
        webView_1.loadUrl("file:///android_asset/intro.html");
        webView_1.setWebViewClient(new WebViewClient());
        WebSettings webSettings_1 = webView_1.getSettings();
        webSettings_1.setJavaScriptEnabled(true);

        webView_2.loadUrl("file:///android_asset/protocol.html");
        webView_2.setWebViewClient(new WebViewClient());
        WebSettings webSettings_2 = webView_2.getSettings();
        webSettings_2.setJavaScriptEnabled(true);

        checkBox = (CheckBox) view2.findViewById(R.id.cb_welcome_gallery);

        etAppid = (EditText) view3.findViewById(R.id.et_welcome_gallery_appid);
        btnSubmit = (Button) view3.findViewById(R.id.btn_welcome_gallery_submit);
        btnCancel = (Button) view3.findViewById(R.id.btn_welcome_gallery_cancel);
        keyboardView = (FrameCustomKeyborad) view3.findViewById(R.id.keyboard_view_login);

        // Suppresses the system input method on etAppid so that only the custom keyboard appears.
        FrameUtilCommon.hideSoftInputMethod(getFrameActivity(), etAppid);

        // The order of this list fixes the page indices 0, 1 and 2 that the Next buttons and the
        // page listener rely on.
        ArrayList<View> views = new ArrayList<>();
        views.add(view1);
        views.add(view2);
        views.add(view3);
        WelcomeGalleryAdapter mPagerAdapter = new WelcomeGalleryAdapter(views);
        mViewPager.setAdapter(mPagerAdapter);
    }

    private class WelcomeGalleryOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int page) {
            // Catches a swipe onto page index 2 without agreement. It shows the same warning and
            // moves back to index 1, which fires this listener again with page 1, where the
            // default branch does nothing.
            switch (page) {
                case 2:
                    if (!checkBox.isChecked()) {
                        getFrameActivity().getFrameAlertData().setMessage(getResources().getString(R.string.label_tips))
                                .setMessage(getResources().getString(R.string.tips_agree_agreement))
                                .setPositiveString(getResources().getString(R.string.confirm));
                        getFrameActivity().showAlertDialog();
                        mViewPager.setCurrentItem(1);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back always finishes the host activity, and returning false reports the event as not
        // consumed.
        getFrameActivity().finish();
        return false;
    }
}
