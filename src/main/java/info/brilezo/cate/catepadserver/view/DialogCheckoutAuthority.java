/*
 * Gates checkout behind a staff card swipe. onCreate inflates the layout, then initControl puts a
 * card-reader view in the input container and sends each read code to initCardReadStatus. That
 * method looks up the staff account for the code through the application's DAO. If the account
 * holds the "eat_checkout" permission, it closes the dialog and notifies the registered listener;
 * otherwise it shows a failure tip. Cancel only closes the dialog.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.StaffAccountData;

public class DialogCheckoutAuthority extends Dialog implements View.OnClickListener {
    private Button btnCancel;
    /**
     * Used as the card reader's context and as the route to the staff DAO through its application.
     */
    private MainActivity mainActivity = null;

    private OnAuthorityRightListener onAuthorityRightListener;
    private CardReader cardReader;//刷卡条形码控件
    private TextView tvReadCardStatus;//刷卡盘数据状态
    private LinearLayout llCheckout;//输入部分的父容器

    public DialogCheckoutAuthority(MainActivity mainActivity, int theme) {
        super(mainActivity, theme);
        this.mainActivity = mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_checkout_authority);
        btnCancel = (Button) findViewById(R.id.btn_checkout_authority_cancel);
        tvReadCardStatus =  (TextView) findViewById(R.id.tv_checkout_read_card_status);
        llCheckout = (LinearLayout) findViewById(R.id.ll_checkout_authority);
        // initControl uses the views found above, so it must run after setContentView and the
        // lookups.
        initData();
        initControl();
    }

    private void initData() {
    }

    public void initControl() {
        cardReader = new CardReader(mainActivity);
        cardReader.setCardCodeLength(10);
        //设置控件要放入的容器
        llCheckout.addView(cardReader,150,0);
        //设置读卡后的逻辑
        cardReader.setReaderListener(code -> {
            initCardReadStatus(code);
        });
        cardReader.requestFocus();
        btnCancel.setOnClickListener(this);
    }

    /**
     * 初始化刷卡单选框的显示数据
     */
    private void initCardReadStatus(String code) {
        // The lookup runs before the empty check. An empty code, an unknown card, or an account
        // without "eat_checkout" all show the failure tip with the text disabled.
        StaffAccountData staffAccountData = mainActivity.getMainApplication().getStaffAccountDAO().getDataByCard(code);
        if(code.equals("")){
            tvReadCardStatus.setText(R.string.tips_read_card_failure);
            tvReadCardStatus.setEnabled(false);
        }else if(staffAccountData != null && staffAccountData.getPermissionList().contains("eat_checkout")){
            tvReadCardStatus.setText(R.string.tips_read_card_success);
            tvReadCardStatus.setEnabled(true);
            //刷卡成功，dialog消失
            dismiss();
            onAuthorityRightListener.onAuthorityRight();

        }else{
            tvReadCardStatus.setText(R.string.tips_read_card_failure);
            tvReadCardStatus.setEnabled(false);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is given this listener, so it is the one case handled.
        switch (v.getId()) {
            //取消
            case R.id.btn_checkout_authority_cancel:
                dismiss();
                break;
        }
    }

    private void createMemberInfoData() {
       onAuthorityRightListener.onAuthorityRight();
    }

    /**
     * Set this before a successful swipe, because the success path calls the listener with no null
     * check.
     */
    public void setOnAuthorityRightListener(OnAuthorityRightListener onAuthorityRightListener) {
        this.onAuthorityRightListener = onAuthorityRightListener;
    }

    public interface OnAuthorityRightListener {
        void onAuthorityRight();
    }
}
