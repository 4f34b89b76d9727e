/*
 * Collects a repayment toward a customer's outstanding credit balance and passes it to a listener
 * supplied by the caller. onCreate builds the views and a two-column grid of payment types.
 * show(CreditUserData) stores the customer and fills in the phone, name, outstanding and total
 * amounts. The confirm button validates the typed amount before calling
 * ClickConfirmListener.clickConfirm and closing. The outstanding amount, credit paid minus credit
 * repaid, is both the prefilled input and the upper bound checked on confirm.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.adapter.credit.CreditTypeAdapter;
import info.brilezo.cate.catepadserver.model.table.CreditUserData;
import info.brilezo.frame.utils.BrilezoUtilsBigDecimal;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 挂账还款
 */
public class DialogCreditBack extends Dialog implements View.OnClickListener {

    private RecyclerView rvCreditType;
    private Button btnConfirm;
    private Button btnCancel;
    private TextView tvCredit;
    private TextView tvPhone;
    private TextView tvName;
    private EditText etCredit;

    private TextView tvAllCredit;

    private MainActivity mainActivity;

    private ClickConfirmListener clickConfirmListener;

    private CreditTypeAdapter creditTypeAdapter;

    private CreditUserData creditUserData;

    public DialogCreditBack(MainActivity mainActivity, int theme, ClickConfirmListener clickConfirmListener) {
        super(mainActivity, theme);
        this.mainActivity = mainActivity;
        this.clickConfirmListener = clickConfirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_credit_back);
        btnConfirm = (Button) findViewById(R.id.btn_dialog_confirm);
        btnCancel = (Button) findViewById(R.id.btn_dialog_cancel);
        tvPhone = (TextView) findViewById(R.id.tv_credit_phone);
        tvName = (TextView) findViewById(R.id.tv_credit_name);
        tvCredit = (TextView) findViewById(R.id.tv_credit);
        tvAllCredit = (TextView) findViewById(R.id.tv_credit_all);
        rvCreditType = (RecyclerView) findViewById(R.id.rv_credit_type);
        etCredit = (EditText) findViewById(R.id.et_credit);
        etCredit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Clears any input that starts with a dot, such as ".5", and shows a warning. The
                // setText call fires this watcher again, but the empty text does not match, so it
                // does not loop.
                if (etCredit.getText().toString().startsWith(".")){
                    etCredit.setText("");
                    mainActivity.getFrameToastData().reset().setMessage("请输入正确的还款金额！");
                    mainActivity.showToast();
                }
            }
        });
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // These are the payment type keys in display order; "union" is left out when the stored
        // switch_union_pay flag reads true. The adapter is given this same list, and the click
        // handler maps the clicked position straight back into it.
        ArrayList<String> stringList = new ArrayList<>();
        stringList.add("cash");
        if (!mainActivity.getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse("switch_union_pay")) {
            stringList.add("union");
        }
        stringList.add("wx");
        stringList.add("alipay");
        stringList.add("member_wallet");

        creditTypeAdapter = new CreditTypeAdapter(mainActivity);
        rvCreditType.setLayoutManager(new GridLayoutManager(mainActivity, 2));
        rvCreditType.addItemDecoration(new SpaceItemDecoration(10, 10, 2, mainActivity));
        rvCreditType.setAdapter(creditTypeAdapter);
        creditTypeAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            creditTypeAdapter.setCurCreditType(stringList.get(i));
            creditTypeAdapter.notifyDataSetChanged();
        });
        // Cash, the first entry, is selected by default. onCreate runs only once per dialog, so a
        // selection made earlier is kept when the dialog is shown again.
        creditTypeAdapter.setCurCreditType(stringList.get(0));
        creditTypeAdapter.setNewData(stringList);
    }

    public void initData() {
        // Nothing is shown until a customer has been set. For credit paid 100 and repaid 30.5, the
        // balance and the prefilled input are 69.5 formatted by bigDecimal2String_2, while the
        // total line shows the paid amount as stored.
        if (creditUserData != null) {
            tvPhone.setText(creditUserData.getCellphone());
            tvName.setText(creditUserData.getUsername());
            tvCredit.setText("￥" + FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(
                    creditUserData.getCreditPayAmount()).
                    subtract(FrameUtilBigDecimal.getBigDecimal(creditUserData.getCreditBackAmount()))));
            tvAllCredit.setText("￥" + creditUserData.getCreditPayAmount());

            etCredit.setText(FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(
                    creditUserData.getCreditPayAmount()).
                    subtract(FrameUtilBigDecimal.getBigDecimal(creditUserData.getCreditBackAmount()))));
        }
    }

    /**
     * Returning false without calling super skips the default back-key handling, so the dialog
     * closes only through its buttons.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_cancel:
                if (clickConfirmListener != null) {
                    clickConfirmListener.clickCancel();
                }
                dismiss();
                break;
            case R.id.btn_dialog_confirm:
                // The checks run in order, and each failure shows a toast and keeps the dialog
                // open: empty text, then a value of zero or less, then a value above the
                // outstanding balance. The comparisons read creditUserData, so
                // show(CreditUserData) must have set it.
                String fPayAmount = etCredit.getText().toString();
                if (fPayAmount.isEmpty()) {
                    mainActivity.getFrameToastData().reset().setMessage("请输入还款金额！");
                    mainActivity.showToast();
                    return;
                }
                if (BrilezoUtilsBigDecimal.getBigDecimal(fPayAmount).compareTo(BigDecimal.ZERO) <= 0) {
                    mainActivity.getFrameToastData().reset().setMessage("还款金额不能小于或等于0！");
                    mainActivity.showToast();
                    return;
                }
                // With a balance of 69.5, entering 80 replaces the input with the balance and
                // returns, so the user has to press confirm again; entering 50 passes.
                if (BrilezoUtilsBigDecimal.getBigDecimal(fPayAmount)
                        .compareTo(BrilezoUtilsBigDecimal.getBigDecimal(creditUserData.getCreditPayAmount()).
                                subtract(FrameUtilBigDecimal.getBigDecimal(creditUserData.getCreditBackAmount()))) > 0) {
                    mainActivity.getFrameToastData().reset().setMessage("还款金额不能大于待还金额，已修正！");
                    mainActivity.showToast();
                    etCredit.setText(FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(
                            creditUserData.getCreditPayAmount()).
                            subtract(FrameUtilBigDecimal.getBigDecimal(creditUserData.getCreditBackAmount()))));
                    return;
                }

                if (clickConfirmListener != null) {
                    // The amount is passed on as the text that was typed, not as a formatted
                    // BigDecimal.
                    clickConfirmListener.clickConfirm(creditTypeAdapter.getCurCreditType(), fPayAmount, creditUserData);
                }
                dismiss();
                break;
        }
    }

    /**
     * Callback for the two buttons. clickConfirm receives the selected payment type key, the
     * validated amount text and the customer, and either call is followed by dismiss.
     */
    public interface ClickConfirmListener {
        void clickConfirm(String creditType, String creditBackAmount, CreditUserData creditUserData);

        void clickCancel();
    }


    public void show(CreditUserData creditUserData) {
        // super.show comes first so that, on the first show, onCreate has bound the views before
        // initData writes into them.
        super.show();
        this.creditUserData = creditUserData;
        initData();
    }

}
