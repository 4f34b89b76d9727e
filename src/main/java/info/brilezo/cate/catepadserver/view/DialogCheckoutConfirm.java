/*
 * Shows a checkout summary of amount due, amount received, change and a text list of payment
 * methods. It reports confirm or cancel to a listener given at construction. Values reach the
 * screen through initData, which each show overload calls after super.show(). That order matters
 * because the first show triggers onCreate, which looks up the text views. The four-argument show
 * stores new values first, while plain show() redisplays the last stored ones, which start as
 * empty strings.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;

public class DialogCheckoutConfirm extends Dialog implements View.OnClickListener {
    //应收总额、实收款项、找零、方式列表
    private TextView tvShould, tvIncome, tvChange, tvPayTypeList;
    private Button btnConfirm, btnCancel;
    private MainActivity mainActivity;
    private ClickConfirmListener clickConfirmListener;
    private String shouldAmount = "";//应收总额的数据值
    private String incomeAmount = "";//实收款项的数据值
    private String changeAmount = "";//找零的数据值
    private String payTypeList = "";//方式列表的数据值

    public DialogCheckoutConfirm(MainActivity mainActivity, ClickConfirmListener clickConfirmListener) {
        super(mainActivity, R.style.DialogTheme);
        this.mainActivity = mainActivity;
        this.clickConfirmListener = clickConfirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comfirm_checkout);
        btnConfirm = (Button) findViewById(R.id.dialog_confirm_btn_confirm);
        btnCancel = (Button) findViewById(R.id.dialog_confirm_btn_cancel);
        tvShould = (TextView) findViewById(R.id.tv_should_amount);
        tvIncome = (TextView) findViewById(R.id.tv_income_amount);
        tvChange = (TextView) findViewById(R.id.tv_change_amount);
        tvPayTypeList = (TextView) findViewById(R.id.tv_pay_type_list);

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    public void initData() {
        tvShould.setText(shouldAmount);
        tvIncome.setText(incomeAmount);
        tvChange.setText(changeAmount);
        tvPayTypeList.setText(payTypeList);
    }

    /**
     * Overriding without calling super skips Dialog's back-key tracking, so the back key does not
     * close this dialog. The two buttons are the only way out.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In both branches the listener runs before dismiss, and a null listener makes either
            // button just close the dialog.
            case R.id.dialog_confirm_btn_confirm:
                if (clickConfirmListener != null)
                    clickConfirmListener.clickConfirm();
                dismiss();
                break;
            case R.id.dialog_confirm_btn_cancel:
                if (clickConfirmListener != null)
                    clickConfirmListener.clickCancel();
                dismiss();
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        initData();
    }

    public void show(String shouldAmount, String incomeAmount, String changeAmount, String payTypeList) {
        // Must come before initData so that onCreate has bound the text views on first display;
        // the fields are then filled and written to the screen.
        super.show();
        this.shouldAmount = shouldAmount;
        this.incomeAmount = incomeAmount;
        this.changeAmount = changeAmount;
        this.payTypeList = payTypeList;
        initData();
    }

    public interface ClickConfirmListener {
        public void clickConfirm();

        public void clickCancel();
    }
}
