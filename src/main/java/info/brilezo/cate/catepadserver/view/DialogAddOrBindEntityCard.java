/*
 * Collects a physical card number and/or a read chip number for a member, in one of three modes
 * given at construction: issue, bind or reissue. Every show() resets the title, the inputs and the
 * read-card label. The card-reading dialog fills chipNumber. In bind mode, a successful read fires
 * the callback and closes the dialog at once. Confirm validates according to the mode, then hands
 * the card number, chip number and mode to the ClickListener and dismisses.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;

/**
 * 为会员添加或绑定实体卡号
 */
public class DialogAddOrBindEntityCard extends Dialog implements View.OnClickListener {
    private MainActivity mainActivity = null;
    // 1-发卡，2-绑定，3-补卡
    private int actionType = 0;
    private ClickListener clickListener;
    private Button btnCancel;
    private Button btnConfirm;
    private EditText etCardNum;
    private TextView tvReadCardStatus;
    private TextView tvTitle;
    // 一卡通卡号
    private String chipNumber = "";

    public DialogAddOrBindEntityCard(MainActivity mainActivity, int themeResId, int actionType) {
        super(mainActivity, themeResId);
        this.mainActivity = mainActivity;
        this.actionType = actionType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_or_entity_card);
        btnCancel = (Button) findViewById(R.id.btn_add_new_entity_card_cancel);
        btnConfirm = (Button) findViewById(R.id.btn_add_new_entity_card_confirm);
        tvReadCardStatus = (TextView) findViewById(R.id.tv_read_card_status);
        tvTitle = (TextView) findViewById(R.id.tv_member_entity_card_title);
        etCardNum = (EditText) findViewById(R.id.et_entity_card_num);
        // Listeners are attached before initData fills the views; both depend on the lookups
        // above.
        initControls();
        initData();
    }

    public void initControls() {
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        // 点击读卡状态，弹出读卡窗口
        tvReadCardStatus.setOnClickListener(v -> {
            /** 启动一个弹窗 */
            DialogReadCode dialogReadCode = new DialogReadCode(mainActivity, R.style.DialogTheme, new DialogReadCode.ClickConfirmListener() {
                @Override
                public void clickConfirm(String chipNum) {
                    chipNumber = chipNum;
                    // Issue and reissue only mark the read as successful and wait for confirm; any
                    // other mode completes right away.
                    if (actionType == 1 || actionType == 3) {// 发卡或者是补卡
                        tvReadCardStatus.setTextColor(mainActivity.getResources().getColor(R.color.common_blue));
                        tvReadCardStatus.setBackground(mainActivity.getResources().getDrawable(R.drawable.shape_read_card_success));
                        tvReadCardStatus.setText(mainActivity.getResources().getString(R.string.tips_read_card_success_1));
                    } else {// 绑定卡号
                        if (clickListener != null) {
                            // Binding by chip sends an empty card number, even if the user had
                            // typed one.
                            clickListener.confirm("", chipNumber, actionType);
                        }
                        dismiss();
                    }
                }
            });
            dialogReadCode.show();
        });
    }

    public void initData() {
        if (actionType == 1) {// 发卡
            tvTitle.setText(mainActivity.getResources().getString(R.string.label_member_create_card));
        } else if (actionType == 2) {// 绑定卡号
            tvTitle.setText(mainActivity.getResources().getString(R.string.label_member_bind_card) + "（请录入以下其中任一项即可）");
        } else if (actionType == 3) {// 补卡
            tvTitle.setText("补卡");
        }
        // Clears the input and chip, and shows the red prompt label, so each opening starts blank.
        etCardNum.setText("");
        chipNumber = "";
        tvReadCardStatus.setTextColor(mainActivity.getResources().getColor(R.color.common_text_red));
        tvReadCardStatus.setBackground(mainActivity.getResources().getDrawable(R.drawable.shape_read_card_failure));
        tvReadCardStatus.setText(mainActivity.getResources().getString(R.string.label_please_click_here_read_code));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false skips Dialog's own key handling, which it uses to close on back, so key
        // presses are not acted on here.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_new_entity_card_cancel:
                dismiss();
                break;
            case R.id.btn_add_new_entity_card_confirm:
                String cardNum = etCardNum.getText().toString();
                // 发卡和补卡时，实体卡号和映射卡号必须要录入
                if (actionType == 1 || actionType == 3) {
                    if (cardNum.isEmpty()) {
                        mainActivity.getFrameToastData().reset().setMessage("实体卡号不能为空，请输入！");
                        mainActivity.showToast();
                        return;
                    } else if (chipNumber.isEmpty()) {
                        mainActivity.getFrameToastData().reset().setMessage("请读取卡片信息！");
                        mainActivity.showToast();
                        return;
                    }
                } else {// 绑定卡,实体卡号和映射卡号二填一
                    // Binding needs at least one of the two; the typed number is not trimmed, so
                    // spaces alone count as entered.
                    if (cardNum.isEmpty() && chipNumber.isEmpty()) {
                        mainActivity.getFrameToastData().reset().setMessage("请录入任一项数据后按确认按钮！");
                        mainActivity.showToast();
                        return;
                    }
                }
                // 执行回调
                if (clickListener != null) {
                    // The listener gets the untrimmed card number, the chip number, which may be
                    // empty, and the mode.
                    clickListener.confirm(cardNum, chipNumber, actionType);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), which triggers onCreate on the first showing, so the views
        // exist; on that first showing initData runs twice, with the same result.
        initData();
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void confirm(String cardNumber, String chipNumber, int actionType);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
