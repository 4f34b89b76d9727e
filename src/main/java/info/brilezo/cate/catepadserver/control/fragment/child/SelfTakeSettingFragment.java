/*
 * Binds five toggles for self-pickup options to boolean preferences. initData sets each toggle
 * from its stored value, and each toggle's listener writes the new state back under the same key
 * whenever the user flips it. The string keys are repeated in both places, so a key must be
 * changed in both for a toggle to keep its stored value. Back always returns to HomeFragment.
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

public class SelfTakeSettingFragment
        extends BaseFragment {
    private Button btnBack;
    private ToggleButton tbWx;
    private ToggleButton tbZfb;
    private ToggleButton tbMember;
    private ToggleButton tbNotPay;
    private ToggleButton tbVoiceTip;
    /**
     * Taken from the application object, so the values are shared with any other code that reads
     * these keys.
     */
    private FrameUtilSharePreferences sharePreferencesUtils;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_self_take_setting, container, false);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        btnBack = (Button) this.getViewById(R.id.btn_self_take_setting_back);
        tbWx = (ToggleButton) this.getViewById(R.id.tbg_self_take_wx_un_receive);
        tbZfb = (ToggleButton) this.getViewById(R.id.tgb_self_take_zfb_un_receive);
        tbMember = (ToggleButton) this.getViewById(R.id.tgb_self_take_member_un_receive);
        tbNotPay = (ToggleButton) this.getViewById(R.id.tgb_self_take_not_pay_un_receive);
        tbVoiceTip = (ToggleButton) this.getViewById(R.id.tgb_self_take_voice_tip);
        sharePreferencesUtils = this.getMainApplication().getFrameUtilSharePreferences();
    }

    @Override
    protected void initControls() {
        btnBack.setOnClickListener(v -> this.onBackPressed());

        // Each change is saved at once; there is no separate save step.
        tbWx.setOnCheckedChangeListener((buttonView, isChecked) -> sharePreferencesUtils.saveDataBoolean
                ("switch_self_take_wx_un_receiver", isChecked));
        tbZfb.setOnCheckedChangeListener((buttonView, isChecked) -> sharePreferencesUtils.saveDataBoolean
                ("switch_self_take_zfb_un_receiver", isChecked));
        tbMember.setOnCheckedChangeListener((buttonView, isChecked) -> sharePreferencesUtils.saveDataBoolean
                ("switch_self_take_member_un_receiver", isChecked));
        tbNotPay.setOnCheckedChangeListener((buttonView, isChecked) -> sharePreferencesUtils.saveDataBoolean
                ("switch_self_take_not_pay_un_receiver", isChecked));
        tbVoiceTip.setOnCheckedChangeListener((buttonView, isChecked) -> sharePreferencesUtils.saveDataBoolean
                ("switch_self_take_voice_tips", isChecked));
    }

    /**
     * If the listeners are already attached when this runs, setChecked fires them only when the
     * state actually changes, and they write back the value just read.
     */
    @Override
    protected void initData() {
        tbWx.setChecked(sharePreferencesUtils.getDataBooleanTrue
                ("switch_self_take_wx_un_receiver"));
        tbZfb.setChecked(sharePreferencesUtils.getDataBooleanTrue
                ("switch_self_take_zfb_un_receiver"));
        tbMember.setChecked(sharePreferencesUtils.getDataBooleanTrue
                ("switch_self_take_member_un_receiver"));
        // Unlike the other four toggles, this one is read with getDataBooleanFalse instead of
        // getDataBooleanTrue.
        tbNotPay.setChecked(sharePreferencesUtils.getDataBooleanFalse
                ("switch_self_take_not_pay_un_receiver"));
        tbVoiceTip.setChecked(sharePreferencesUtils.getDataBooleanTrue
                ("switch_self_take_voice_tips"));
    }

    @Override
    public void reset() {
        this.initData();
    }

    @Override
    public boolean onBackPressed() {
        this.changeFragment(HomeFragment.class);
        return false;
    }
}
