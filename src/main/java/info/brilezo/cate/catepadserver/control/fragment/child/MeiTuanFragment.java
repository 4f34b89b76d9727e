/*
 * Opens the takeout platform's merchant order page in an embedded WebView. initData checks the
 * access token and expiry kept in shared preferences and, on a background thread, either asks the
 * token endpoint for a new token or goes straight to the URL endpoint. requestToken saves a fresh
 * token and then calls requestOrderUrl. Both requests go through post, which turns an empty
 * response or a JSON error into showFailure. View updates from request callbacks are posted to the
 * UI thread with runOnUiThread.
 */
package info.brilezo.cate.catepadserver.control.fragment.child;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import info.brilezo.baseframework.utils.FrameUtilSharePreferences;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.meiTuan.MeiTuanGetTokenResult;
import info.brilezo.cate.catepadserver.model.meiTuan.MeiTuanGetUrlResult;
import info.brilezo.frame.threads.BrilezoThreadManager;
import info.brilezo.frame.utils.BrilezoUtilsDateTime;
import info.brilezo.http.BrilezoHttpMain;
import info.brilezo.http.listener.BrilezoWebReadListener;

import java.util.HashMap;

/**
 * 美团外卖：用保存的 accessToken（过期或无效时重新获取）换取商家订单页地址，在 WebView 中打开
 */
public class MeiTuanFragment extends BaseFragment {

    /**
     * Both endpoints take form fields by POST: the token endpoint gets appid and appSecret from
     * the branch settings, and the URL endpoint gets only accessToken.
     */
    private static final String URL_GET_TOKEN = "https://server.example/Server/Base/getAccessToken";
    private static final String URL_GET_ORDER_URL = "https://server.example/Server/MtApi/getUrl";

    private Button btnBack;
    private TextView tvStatus;
    private ProgressBar pbLoading;
    private WebView webView;
    /**
     * Stores the token and its expiry string under meituan_access_token and meituan_expire_time;
     * an empty string in either key means nothing usable is saved.
     */
    private FrameUtilSharePreferences sharePreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mei_tuan, container, false);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        btnBack = (Button) getViewById(R.id.btn_mei_tuan_back);
        tvStatus = (TextView) getViewById(R.id.tv_mei_tuan_status);
        pbLoading = (ProgressBar) getViewById(R.id.pb_mei_tuan);
        webView = (WebView) getViewById(R.id.web_view_mei_tuan);
        sharePreferences = getMainApplication().getFrameUtilSharePreferences();

        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are turned on for the loaded page, and the plain
        // WebViewClient keeps link navigation inside this view.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the bar once loading reaches 100. This is what clears the spinner that
                // initData shows when the order page loads, because the success branch of
                // requestOrderUrl never hides it.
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
        pbLoading.setVisibility(View.VISIBLE);
        tvStatus.setText("美团外卖：正在获取订单页…");
        // Both values are read on the calling thread before the background task starts, and the
        // lambda captures these copies.
        String accessToken = sharePreferences.getDataString("meituan_access_token", "");
        String expireTime = sharePreferences.getDataString("meituan_expire_time", "");
        BrilezoThreadManager.getInstance().executeCached(() -> {
            // A missing token, a missing expiry, or an expiry (parsed as yyyy-MM-dd HH:mm:ss)
            // earlier than now goes to requestToken. Otherwise the saved token is tried with one
            // retry allowed.
            if (accessToken.isEmpty() || expireTime.isEmpty()
                    || BrilezoUtilsDateTime.string2LongDate(expireTime, "yyyy-MM-dd HH:mm:ss") < System.currentTimeMillis()) {
                requestToken();
            } else {
                requestOrderUrl(accessToken, true);
            }
        });
    }

    private void requestToken() {
        HashMap<String, String> map = new HashMap<>();
        map.put("appid", MainApplication.getSubbranchSettingData().getAppid());
        map.put("appSecret", MainApplication.getSubbranchSettingData().getAppSecret());
        // On errCode 0 the token and expiry are saved before the URL request is made with canRetry
        // false. So if a newly issued token is refused, the flow ends in showFailure instead of
        // requesting another token.
        post(URL_GET_TOKEN, map, result -> {
            MeiTuanGetTokenResult tokenResult = JSON.parseObject(result, MeiTuanGetTokenResult.class);
            if (tokenResult != null && tokenResult.getErrCode() == 0) {
                sharePreferences.saveDataString("meituan_access_token", tokenResult.getAccessToken());
                sharePreferences.saveDataString("meituan_expire_time", tokenResult.getExpireTime());
                requestOrderUrl(tokenResult.getAccessToken(), false);
            } else {
                showFailure(tokenResult == null ? "" : tokenResult.getErrMsg());
            }
        });
    }

    // canRetry：保存的 token 被拒时重新获取一次 token
    private void requestOrderUrl(String accessToken, boolean canRetry) {
        HashMap<String, String> map = new HashMap<>();
        map.put("accessToken", accessToken);
        post(URL_GET_ORDER_URL, map, result -> {
            MeiTuanGetUrlResult urlResult = JSON.parseObject(result, MeiTuanGetUrlResult.class);
            // Success needs errCode 0 and a non-empty order URL; anything else goes to the retry
            // branch or the failure branch.
            if (urlResult != null && urlResult.getErrCode() == 0 && !urlResult.getWaimaiOrderUrl().isEmpty()) {
                getMainActivity().runOnUiThread(() -> {
                    tvStatus.setText("美团外卖");
                    webView.loadUrl(urlResult.getWaimaiOrderUrl());
                });
            } else if (canRetry) {
                // Clearing the saved pair means a later initData fetches a new token even if this
                // retry fails.
                sharePreferences.saveDataString("meituan_access_token", "");
                sharePreferences.saveDataString("meituan_expire_time", "");
                requestToken();
            } else {
                showFailure(urlResult == null ? "" : urlResult.getErrMsg());
            }
        });
    }

    /**
     * Sends the POST through the shared HTTP helper and passes non-empty text to the handler;
     * partial reads delivered through readListen are ignored.
     */
    private void post(String url, HashMap<String, String> map, ResultHandler handler) {
        BrilezoHttpMain.getInstance().getWebContentByPost(url, new BrilezoWebReadListener() {
            @Override
            public void readListen(String readString, String readLine) {
            }

            @Override
            public void readResult(String result) {
                if (result == null || result.isEmpty()) {
                    showFailure("网络异常");
                    return;
                }
                // Only fastjson's JSONException is caught here, so a parse failure inside either
                // handler produces the data-error message.
                try {
                    handler.handle(result);
                } catch (JSONException e) {
                    showFailure("返回数据异常");
                }
            }
        }, null, map);
    }

    private void showFailure(String errMsg) {
        getMainActivity().runOnUiThread(() -> {
            pbLoading.setVisibility(View.GONE);
            // The server's message is appended in full-width brackets only when it is non-empty,
            // so a null parse result shows just the generic text.
            tvStatus.setText("美团外卖：获取订单页失败" + (errMsg == null || errMsg.isEmpty() ? "" : "（" + errMsg + "）"));
        });
    }

    private interface ResultHandler {
        void handle(String result);
    }

    @Override
    public void reset() {
        // Reset reruns the whole token check and request chain, which shows the progress bar and
        // status text again.
        initData();
    }

    @Override
    public boolean onBackPressed() {
        // 回到打开美团页之前的页面（默认外卖页）
        changeFragment(getLastFragment() != null ? getLastFragment() : TakeOutFragment.class);
        return false;
    }
}
