/*
 * Shows the store management web console in a WebView. initData loads a fixed address once, the
 * progress callback toggles the spinner, reset reloads the current page, and the back button steps
 * through the WebView history before returning to MainFragment.
 */
package info.brilezo.cate.catepadserver.control.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;

/**
 * 后台管理：在 WebView 中打开门店管理后台网页
 */
public class BackStageManagementFragment extends BaseFragment {

    private static final String URL_BACK_STAGE = "https://cate.vendor.example";

    private Button btnBack;
    private ProgressBar pbLoading;
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_back_stage_management, container, false);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        btnBack = (Button) getViewById(R.id.btn_back_stage_back);
        pbLoading = (ProgressBar) getViewById(R.id.pb_back_stage);
        webView = (WebView) getViewById(R.id.web_view_back_stage);

        // JavaScript and DOM storage are enabled, and the plain WebViewClient keeps link
        // navigation inside this view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The spinner stays visible while progress is below 100.
                pbLoading.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void initControls() {
        btnBack.setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void initData() {
        // reset reloads whatever page is current; it does not return to this start address.
        webView.loadUrl(URL_BACK_STAGE);
    }

    @Override
    public void reset() {
        webView.reload();
    }

    @Override
    public boolean onBackPressed() {
        // 网页内可后退时先后退，否则回到主界面
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            getFrameActivity().changeFragment(MainFragment.class);
        }
        return false;
    }
}
