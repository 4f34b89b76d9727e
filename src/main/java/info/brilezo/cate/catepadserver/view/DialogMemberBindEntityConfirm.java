/*
 * Shows a member's details and lets staff confirm binding that member. Only members with neither a
 * WeChat nor an Alipay user id, meaning physical card members, may be bound. The views are found
 * in onCreate and filled by initData, which show calls. A confirm tap opens a second DialogConfirm
 * warning that the binding cannot be undone. Only when that warning is accepted is the caller's
 * listener given the member and this dialog dismissed.
 */
package info.brilezo.cate.catepadserver.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;

public class DialogMemberBindEntityConfirm extends Dialog implements View.OnClickListener {

    private MainActivity mainActivity = null;
    private MemberInfoData memberInfoData;
    private TextView tvName;
    private TextView tvCardNum;
    private TextView tvPhone;
    private TextView tvRemain;
    private TextView tvMemberType;
    private Button btnConfirm;
    private Button btnCancel;
    /**
     * May be null, in which case an accepted confirmation only closes the dialog.
     */
    private ClickConfirmListener clickConfirmListener;

    public interface ClickConfirmListener{
        void clickConfirm(MemberInfoData memberInfoData);
    }

    public DialogMemberBindEntityConfirm(MainActivity mainActivity, int themeResId, MemberInfoData
            memberInfoData, ClickConfirmListener clickConfirmListener) {
        super(mainActivity, themeResId);
        this.mainActivity = mainActivity;
        this.clickConfirmListener = clickConfirmListener;
        this.memberInfoData = memberInfoData;
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_comfirm_member_bind_entity_card);

        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        tvName = (TextView) findViewById(R.id.tv_member_entity_name);
        tvCardNum = (TextView) findViewById(R.id.tv_member_entity_num);
        tvRemain = (TextView) findViewById(R.id.tv_member_entity_remain);
        tvPhone = (TextView) findViewById(R.id.tv_member_entity_phone);
        tvMemberType = (TextView) findViewById(R.id.tv_member_type);

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    public void initData() {
        // With a null member the labels keep their layout text, and the confirm button does
        // nothing.
        if (memberInfoData != null) {
            tvName.setText(memberInfoData.getName());
            tvCardNum.setText(memberInfoData.getCardNumber());
            tvPhone.setText(memberInfoData.getPhone());
            tvRemain.setText(String.format(mainActivity.getResources().getString(R.string.format_rmb_blank),
                    memberInfoData.getRemainAmount()));

            // The WeChat id is tested first, so a member with both ids is labelled a WeChat
            // member. Zero in both ids means a physical card member.
            if (memberInfoData.getWxUserId() != 0) {
                tvMemberType.setText("微信会员");
            } else if (memberInfoData.getAliUserId() != 0) {
                tvMemberType.setText("支付宝会员");
            } else {
                tvMemberType.setText("实体卡会员");
            }
        }
    }

    // 屏蔽按键，防止按返回键关闭对话框
    @SuppressLint("WrongConstant")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_confirm:
                // Same test as the type label: any non-zero WeChat or Alipay id blocks the binding
                // and shows a toast.
                if (memberInfoData != null
                        && (memberInfoData.getWxUserId() != 0 || memberInfoData.getAliUserId() != 0)) {
                    mainActivity.getFrameToastData()
                            .reset()
                            .setMessage("只能绑定实体卡会员！");
                    mainActivity.showToast();
                } else if (memberInfoData != null) {
                    // The binding is not done here. This second dialog states that binding cannot
                    // be undone, and only its confirm button hands the member to the caller.
                    DialogConfirm dialogConfirm = new DialogConfirm(mainActivity
                            , R.style.DialogTheme, mainActivity.getResources().getString(R.string
                            .tips), "请确认是否已认真核对要绑定的实体卡信息\n一经绑定，无法撤回，请谨慎操作！", new
                            DialogConfirm.ClickConfirmListener() {
                                @Override
                                public void clickConfirm() {
                                    if (clickConfirmListener != null) {
                                        clickConfirmListener.clickConfirm(memberInfoData);
                                    }
                                    dismiss();
                                }

                                @Override
                                public void clickCancel() {

                                }
                            });

                    dialogConfirm.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        // initData runs after super.show because showing a fresh dialog triggers onCreate, which
        // finds the text views that initData writes to.
        super.show();
        initData();
    }
}
