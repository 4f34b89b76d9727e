/*
 * Acts as the settings home screen: six image buttons and an update button share one click handler
 * that switches on the view id. Most buttons open a child settings fragment, the eat-setting
 * button picks one of two fragments by the branch's online method, and the update button starts an
 * app update check. The header shows the app version name and the branch business name. reset does
 * nothing, and onBackPressed returns true without navigating.
 */
package info.brilezo.cate.catepadserver.control.fragment.child;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.update.UpdateManager;

public class SettingFragment extends BaseFragment implements View.OnClickListener{
    private ImageButton imbPrintSetting;
    private ImageButton imbEatSetting;
    private ImageButton imbDataSetting;
    private ImageButton imgProduct;
    private ImageButton imgTakeOutSetting;
    private ImageButton imgSelfTakeSetting;
    private Button btnUpdate;

    private TextView tvSubbranchName;
    private TextView tvVersionCode;

    public SettingFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    /**
     * The two header texts are set only here; because reset is empty, they are not refreshed when
     * the fragment is reset.
     */
    @Override
    protected void initialize(Bundle savedInstanceState) {
        this.imbPrintSetting = (ImageButton) this.getViewById(R.id.imb_print_setting);
        this.imbEatSetting = (ImageButton) this.getViewById(R.id.imb_eat_setting);
        this.imbDataSetting = (ImageButton) this.getViewById(R.id.imb_data_update_setting);
        this.imgProduct = (ImageButton) this.getViewById(R.id.imb_product_setting);
        this.imgTakeOutSetting = (ImageButton) this.getViewById(R.id.imb_data_take_out_setting);
        this.imgSelfTakeSetting = (ImageButton) this.getViewById(R.id.imb_data_self_take_setting);
        this.btnUpdate = (Button) this.getViewById(R.id.btn_update);
        tvSubbranchName = (TextView) this.getViewById(R.id.tv_setting_subbranch_name);
        tvVersionCode = (TextView) this.getViewById(R.id.tv_version_code);
        tvVersionCode.setText(getMainApplication().getVersionName());
        // Depends on getSubbranchData returning a branch record by the time this fragment is
        // built.
        tvSubbranchName.setText(this.getMainApplication().getSubbranchData().getBusinessName());
    }

    @Override
    protected void initControls() {
        imbPrintSetting.setOnClickListener(this);
        imbEatSetting.setOnClickListener(this);
        imbDataSetting.setOnClickListener(this);
        imgProduct.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
        imgTakeOutSetting.setOnClickListener(this);
        imgSelfTakeSetting.setOnClickListener(this);
    }


    @Override
    public void reset() {

    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // The case labels compare against R.id values, which must be compile-time constants for
        // this switch to build.
        switch (v.getId()) {
            case R.id.imb_print_setting:
                this.changeFragment(PrintSettingFragment.class);
                break;
            case R.id.imb_eat_setting:
                // Only an online method of exactly 1 opens EatSettingFragment; any other value,
                // such as 0 or 2, opens FastSettingFragment.
                if(MainApplication.getSubbranchSettingData().getOnlineMethod() == 1) {
                    this.changeFragment(EatSettingFragment.class);
                } else {
                    this.changeFragment(FastSettingFragment.class);
                }

                break;
            case R.id.imb_data_update_setting:
                this.changeFragment(UpdateSettingFragment.class);
                break;
            case R.id.imb_product_setting:
                this.changeFragment(ManageFragment.class);
                break;
            case R.id.btn_update:
                // The update check is started with the Android pad app type.
                UpdateManager.init(this.getMainApplication()).checkUpdate(UpdateManager.APP_TYPE_ANDROID_PAD);
                // Warns when the update URL points at the development server
                if ("https://cate-prod.example".equals("http://cate-dev.example")){
                    this.getMainActivity().getFrameToastData().reset().setMessage("当前APP更新url地址：https://cate-prod.example。是DEV的url地址！请提示工作人员进行修改！");
                    this.getMainActivity().showToast();
                }
                break;
            case R.id.imb_data_take_out_setting:
                this.changeFragment(TakeOutSettingFragment.class);
                break;
            case R.id.imb_data_self_take_setting:
                this.changeFragment(SelfTakeSettingFragment.class);
                break;
        }
    }


}
