/*
 * A modal dialog that lets a staff member prove they hold one or more permissions. They can pick
 * an account in the spinner and type its password on the number pad, or swipe a card. A password
 * is checked by hashing the typed text plus the application's MD5 key and comparing the result
 * with the selected account's stored hash. A card is checked by looking up the account by its
 * code. Both paths end in gotoCheckout. If show(String, String) supplied both a discount and a
 * coupon, gotoCheckout also checks that account's limits before it calls the pass listener and
 * dismisses.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.utils.FrameUtilMD5;
import info.brilezo.baseframework.view.FrameKeyboardNumber3;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.adapter.checkout.SpinnerAccountAdapter;
import info.brilezo.cate.catepadserver.model.table.StaffAccountData;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;

public class DialogPermissionCheck extends Dialog implements View.OnClickListener {
    private EditText etPassword;
    private FrameKeyboardNumber3 keyboardNumber;
    private Button btnConfirm;
    private Button btnCancel;

    private CancelListener cancelListener;

    /**
     * The activity is held weakly so the dialog does not keep it alive; every toast and DAO call
     * here goes through this reference.
     */
    private WeakReference<MainActivity> weakReference;

    private CardReader cardReader;

    private AuthorityPassListener authorityPassListener;

    private Spinner spAccount;
    private SpinnerAccountAdapter spinnerAccountAdapter;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    /**
     * This is the account that the confirm button checks. It starts as the first account from the
     * DAO and follows the spinner. It stays null when there are no accounts, so its password is
     * null too and confirm always reports a wrong password.
     */
    private StaffAccountData curStaffAccountData;
    private String curStaffAccountDataPwd;
    private LinearLayout llBackground;

    private String authority;

    /**
     * Set by the constructor. False checks the single authority; true requires every entry of
     * authorities.
     */
    private boolean isMore;
    private String[] authorities;
    private String errMsg;

    /**
     * Both stay null unless show(String, String) was used. A null in either makes gotoCheckout
     * skip the limit checks.
     */
    String coupon;
    String discount;

    public MainActivity getMainActivity() {
        return weakReference.get();
    }

    /**
     * Single-permission form: the account must hold this one authority, and a failure shows the
     * standard no-permission text.
     */
    public DialogPermissionCheck(MainActivity mainActivity, int themeResID, String authority, AuthorityPassListener authorityPassListener) {
        super(mainActivity, themeResID);
        this.weakReference = new WeakReference<>(mainActivity);
        this.authority = authority;
        this.authorityPassListener = authorityPassListener;
        isMore = false;
    }

    /**
     * Multi-permission form: the account must hold all of these authorities, and errMsg is the
     * toast shown when any one is missing.
     */
    public DialogPermissionCheck(MainActivity mainActivity, int themeResID, String[] authorities, String errMsg, AuthorityPassListener authorityPassListener) {
        super(mainActivity, themeResID);
        this.weakReference = new WeakReference<>(mainActivity);
        this.authorities = authorities;
        this.authorityPassListener = authorityPassListener;
        this.errMsg = errMsg;
        isMore = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_check);
        etPassword = (EditText) findViewById(R.id.et_permission_password);
        keyboardNumber = (FrameKeyboardNumber3) findViewById(R.id.permission_keyboard);
        btnConfirm = (Button) findViewById(R.id.btn_permission_confirm);
        btnCancel = (Button) findViewById(R.id.btn_permission_cancel);
        spAccount = (Spinner) findViewById(R.id.sp_permission_account);
        llBackground = (LinearLayout) findViewById(R.id.ll_permission_background);
        // The list is loaded once. The spinner adapter and onItemSelected share it, so a spinner
        // position maps straight back to its account.
        final ArrayList<StaffAccountData> allDataList = getMainActivity().getMainApplication().getStaffAccountDAO().getAllDataList();
        if (allDataList.size() > 0) {
            curStaffAccountData = allDataList.get(0);
            curStaffAccountDataPwd = curStaffAccountData.getPwd();
        }
        spinnerAccountAdapter = new SpinnerAccountAdapter(getMainActivity(), allDataList);
        spAccount.setAdapter(spinnerAccountAdapter);
        etPassword.setText("");
        keyboardNumber.setTargetEditext(etPassword);
        onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                curStaffAccountData = allDataList.get(position);
                curStaffAccountDataPwd = curStaffAccountData.getPwd();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        spAccount.setOnItemSelectedListener(onItemSelectedListener);
        // The card reader is added to the background layout at width 100 and height 0 and given
        // focus, with InputType.TYPE_NULL. It is set for 10-character codes and hands each code to
        // initCardReadStatus.
        cardReader = new CardReader(getMainActivity());
        cardReader.setCardCodeLength(10);
        cardReader.setReaderListener(code -> initCardReadStatus(code));
        llBackground.addView(cardReader, 100, 0);
        cardReader.setInputType(InputType.TYPE_NULL);
        cardReader.requestFocus();

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    /**
     * Returning false for every key skips Dialog's default handling, which would track the back
     * key and cancel on release. So back does not close the dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // dismiss clears several references but not cancelListener, so the cancel callback
            // still runs after it.
            case R.id.btn_permission_cancel:
                dismiss();
                if (cancelListener != null) {
                    cancelListener.cancel();
                }
                break;
            case R.id.btn_permission_confirm:
                // For example, typing 1234 hashes the string 1234 followed by the application key.
                // The result must equal the stored hash exactly.
                String passwordAfterEncrypt = FrameUtilMD5.getMD5Code(etPassword.getText().toString() + getMainActivity().getMainApplication().getMD5Key());
                // A missing or empty stored hash fails before any comparison, even if the typed
                // text would hash to it.
                if (curStaffAccountDataPwd != null && !curStaffAccountDataPwd.equals("") && curStaffAccountDataPwd.equals(passwordAfterEncrypt)) {
                    if (isMore) {
                        boolean pass = true;
                        // The loop stops at the first authority the account lacks; all of them
                        // must be present to pass.
                        for (String src : authorities) {
                            if (!curStaffAccountData.getPermissionList().contains(src)) {
                                pass = false;
                                break;
                            }
                        }
                        if (pass) {
                            getMainActivity().getFrameToastData().reset().setMessage("权限验证成功！");
                            getMainActivity().showToast();
                            gotoCheckout();
                        } else {
                            getMainActivity().getFrameToastData().reset().setMessage(errMsg);
                            getMainActivity().showToast();
                            // The field is cleared after each failure so the next attempt starts
                            // empty. The spinner selection is kept.
                            etPassword.setText("");
                        }
                    } else {
                        if (curStaffAccountData.getPermissionList().contains(authority)) {
                            getMainActivity().getFrameToastData().reset().setMessage("权限验证成功！");
                            getMainActivity().showToast();
                            gotoCheckout();
                        } else {
                            getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.label_tips_have_not_permission)
                            );
                            getMainActivity().showToast();
                            etPassword.setText("");
                        }
                    }
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.login_password_wrong));
                    getMainActivity().showToast();
                    etPassword.setText("");
                }
                break;
        }
    }

    /**
     * An empty code means the reader could not read the card. A non-empty code is looked up as a
     * card number.
     */
    private void initCardReadStatus(String code) {
        if (code.equals("")) {
            getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_read_card_failure));
            getMainActivity().showToast();
        } else {
            StaffAccountData dataByCard = getMainActivity().getMainApplication().getStaffAccountDAO().getDataByCard(code);
            if (dataByCard == null) {
                getMainActivity().getFrameToastData().reset().setMessage("找不到对应员工信息！");
                getMainActivity().showToast();
            } else {
                // The same permission rule as the confirm button, applied to the card's account
                // with no password.
                if (isMore ? hasAllAuthorities(dataByCard) : dataByCard.getPermissionList().contains(authority)) {
                    getMainActivity().getFrameToastData().reset().setMessage("权限验证成功！");
                    getMainActivity().showToast();
                    // The card's account is swapped in so gotoCheckout checks that account's
                    // limits and hands it to the listener. The spinner's account is then restored,
                    // so a later password attempt still checks the account shown in the spinner.
                    StaffAccountData selectedStaffAccountData = curStaffAccountData;
                    curStaffAccountData = dataByCard;
                    gotoCheckout();
                    curStaffAccountData = selectedStaffAccountData;
                } else {
                    getMainActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.label_tips_have_not_permission));
                    getMainActivity().showToast();
                }
            }
        }
    }

    /**
     * Returns true when authorities is empty, because no entry can be missing.
     */
    private boolean hasAllAuthorities(StaffAccountData data) {
        for (String src : authorities) {
            if (!data.getPermissionList().contains(src)) {
                return false;
            }
        }
        return true;
    }

    /**
     * If both limits are given, both must pass. checkDiscount runs first, and because &&
     * short-circuits, a failed discount skips the coupon check, so only one toast appears. On a
     * failure the dialog stays open and the listener is not called.
     */
    public void gotoCheckout() {
        if (discount == null || coupon == null) {
            authorityPassListener.onAuthorityPass(curStaffAccountData);
            dismiss();
        } else {
            if (checkDiscount(discount, curStaffAccountData) && checkCoupon(coupon, curStaffAccountData)) {
                authorityPassListener.onAuthorityPass(curStaffAccountData);
                dismiss();
            }
        }
    }

    /**
     * Fails only when the entered coupon is greater than the account's maximum. For example, 50
     * against a maximum of 30 fails and the toast shows 30, while 30 against 30 passes.
     */
    public boolean checkCoupon(String inputCoupon, StaffAccountData staffAccountData) {
        /***** 初始化返回判断值 ********/
        boolean isPass4Coupon = true;
        /******** 获取优惠的数值 **********/
        BigDecimal bgCoupon = FrameUtilBigDecimal.getBigDecimal(inputCoupon);
        /********* 获取操作员的最大优惠额 ***********/
        BigDecimal maxCoupon = FrameUtilBigDecimal.getBigDecimal(staffAccountData.getOrderMaxCoupon());
        /***** 获取优惠状态 *******/
        if (bgCoupon.compareTo(maxCoupon) > 0) {
            isPass4Coupon = false;
            weakReference.get().getFrameToastData().reset().setMessage(String.format(weakReference.get().getResources().getString(R.string.tips_input_error_order_coupon), maxCoupon));
            weakReference.get().showToast();
        }
        return isPass4Coupon;
    }


    /**
     * The account's minimum is multiplied by 100 before the comparison, so 0.8 becomes 80. An
     * entered 75 is below 80, so it fails and the toast shows 80. An entered 80 passes, and an
     * empty entry always passes.
     */
    public boolean checkDiscount(String inputDiscount, StaffAccountData staffAccountData) {
        /***** 初始化返回判断值 ********/
        boolean isPass4Discount = true;
        /******** 获取折扣的数值 **********/
        BigDecimal bgDiscount = FrameUtilBigDecimal.getBigDecimal(staffAccountData.getOrderMinDiscount()).multiply(FrameUtilBigDecimal.getBigDecimal("100"));
        /***** 获取折扣状态 *******/
        if (!inputDiscount.isEmpty() && FrameUtilBigDecimal.getBigDecimal(inputDiscount).compareTo(bgDiscount) < 0) {
            weakReference.get().getFrameToastData().reset().setMessage(String.format(weakReference.get().getResources().getString(R.string.tips_input_error_order_discount_),
                    FrameUtilBigDecimal.bigDecimal2String_0(bgDiscount)));
            weakReference.get().showToast();
            isPass4Discount = false;
        }
        return isPass4Discount;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * After closing, the dialog drops its card reader, pass listener, spinner and adapter. A
     * dismissed instance is not meant to run through onCreate or confirm again.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        cardReader = null;
        authorityPassListener = null;
        onItemSelectedListener = null;
        spinnerAccountAdapter = null;
        spAccount = null;
    }

    /**
     * The limits are stored after the dialog is shown. They are read only later, when confirm is
     * pressed or a card is read.
     */
    public void show(String discount, String coupon) {
        super.show();
        this.discount = discount;
        this.coupon = coupon;
    }

    /**
     * Called after the dialog closes through its cancel button.
     */
    public interface CancelListener {
        void cancel();
    }

    /**
     * Receives the account that passed: the spinner's account for a password, or the card's
     * account for a swipe.
     */
    public interface AuthorityPassListener {
        void onAuthorityPass(StaffAccountData curStaffAccountData);
    }
}
