/*
 * Binds three take-out toggles, for auto-receive, auto-complete and auto-print, to boolean
 * preferences. initData sets each toggle from its stored value, and each listener saves the new
 * state under the same key as soon as the user flips it. Back always returns to HomeFragment.
 */
package info.brilezo.cate.catepadserver.control.fragment.child;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ToggleButton;

import info.brilezo.baseframework.utils.FrameUtilSharePreferences;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;

public class TakeOutSettingFragment
        extends BaseFragment {
    private Button btnBack;
    private ToggleButton tbAutpReceive;
    private ToggleButton tbAutoComplete;
    private ToggleButton tbAutoPrint;
    private Button btnSetMeiTuanSplit;
    private FrameUtilSharePreferences sharePreferencesUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_take_out_setting , container , false);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        btnBack = (Button) this.getViewById(R.id.btn_take_out_setting_back);
        tbAutpReceive = (ToggleButton) this.getViewById(R.id.tb_take_out_un_receive);
        tbAutoComplete = (ToggleButton) this.getViewById(R.id.tb_take_out_auto_complete);
        tbAutoPrint = (ToggleButton) this.getViewById(R.id.tb_take_out_accept_auto_print);
        // The same preferences helper from the application is used for every read and write in
        // this fragment.
        sharePreferencesUtils = this.getMainApplication().getFrameUtilSharePreferences();
    }

    @Override
    protected void initControls() {
        btnBack.setOnClickListener(v -> this.onBackPressed());

        // The key saved here must stay the same as the one read in initData, or the toggle will
        // not show its saved state.
        tbAutpReceive.setOnCheckedChangeListener((buttonView, isChecked) ->
                sharePreferencesUtils.saveDataBoolean("switch_take_out_auto_receive", isChecked));

        tbAutoComplete.setOnCheckedChangeListener((buttonView, isChecked) ->
                sharePreferencesUtils.saveDataBoolean("switch_take_out_auto_complete", isChecked));

        tbAutoPrint.setOnCheckedChangeListener((buttonView, isChecked) ->
                sharePreferencesUtils.saveDataBoolean("switch_take_out_auto_print", isChecked));
    }

    /**
     * All three toggles are read with getDataBooleanTrue. If the listeners are already attached,
     * setChecked saves the value again only when the state changes.
     */
    @Override
    protected void initData() {
        tbAutpReceive.setChecked(sharePreferencesUtils.getDataBooleanTrue("switch_take_out_auto_receive"));
        tbAutoComplete.setChecked(sharePreferencesUtils.getDataBooleanTrue("switch_take_out_auto_complete"));
        tbAutoPrint.setChecked(sharePreferencesUtils.getDataBooleanTrue("switch_take_out_auto_print"));
    }

    @Override
    public void reset() {
        this.initData();
    }

    @Override
    public boolean onBackPressed() {
        // Goes to HomeFragment directly rather than to the previous fragment.
        this.changeFragment(HomeFragment.class);
        return false;
    }
}
