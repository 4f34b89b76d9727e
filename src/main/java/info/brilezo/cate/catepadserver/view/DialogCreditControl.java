/*
 * A dialog for picking the person an unpaid bill is charged to, or for registering a new one, then
 * handing the chosen record and the amount to a caller. show(payAmount) clears the inputs and
 * calls initData, which queries the credit-user DAO on a cached background thread and posts the
 * page back to the UI thread. Scrolling to the end fetches further pages the same way, and the
 * radio group switches between filtered search and adding. Mode, page number and filters are
 * fields shared by the UI thread and those background tasks. Confirm passes the adapter's current
 * selection to ClickConfirmListener.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.adapter.credit.CreditUserAdapter;
import info.brilezo.cate.catepadserver.model.table.CreditUserData;
import info.brilezo.frame.threads.BrilezoThreadManager;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 挂账结账
 *
 */
public class DialogCreditControl extends Dialog implements View.OnClickListener {

    private Button btnCancel;
    private Button btnConfirm;

    private RecyclerView rvCreditUser;
    private SwipeRefreshLayout swCredit;
    private Button btnAction;

    private RadioGroup rgType;

    /**
     * 查询挂账人参数
     */
    private EditText etPhone;
    private EditText etName;

    /**
     * 新增挂账人参数
     */
    private EditText etRemark;

    private LinearLayout llRemark;


    /**
     * One-based page number passed to queryDatas; initData resets it to 1 and each load-more adds
     * one.
     */
    int nowPage = 1;

    /**
     * 0 means search by name and phone, 1 means add a new person; set by the radio group.
     */
    int type = 0;

    /**
     * Search filters, copied from the inputs only when the action button is pressed in search
     * mode, so typing alone does not change the list.
     */
    private String phone = "";
    private String name = "";

    /**
     * Amount given to show(payAmount), held until Confirm hands it to the listener.
     */
    private BigDecimal payAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;

    private MainActivity mainActivity;

    private ClickConfirmListener clickConfirmListener;

    private CreditUserAdapter creditUserAdapter;

    public DialogCreditControl(MainActivity mainActivity, int theme, ClickConfirmListener clickConfirmListener) {
        super(mainActivity, theme);
        this.mainActivity = mainActivity;
        this.clickConfirmListener = clickConfirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_credit_control);
        btnConfirm = (Button) findViewById(R.id.btn_dialog_confirm);
        btnCancel = (Button) findViewById(R.id.btn_dialog_cancel);
        btnAction = (Button) findViewById(R.id.btn_credit_action);
        etName = (EditText) findViewById(R.id.et_credit_name);
        etPhone = (EditText) findViewById(R.id.et_credit_phone);
        etRemark = (EditText) findViewById(R.id.et_credit_remark);
        swCredit = (SwipeRefreshLayout) findViewById(R.id.sw_credit);
        rvCreditUser = (RecyclerView) findViewById(R.id.rv_credit_user);
        rgType = (RadioGroup) findViewById(R.id.rg_credit_type);

        llRemark = (LinearLayout) findViewById(R.id.ll_credit_remark);

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnAction.setOnClickListener(this);

        creditUserAdapter = new CreditUserAdapter();
        rvCreditUser.setLayoutManager(new LinearLayoutManager(mainActivity));
        rvCreditUser.setAdapter(creditUserAdapter);
        creditUserAdapter.setEmptyView(R.layout.empty);
        creditUserAdapter.setLoadMoreView(R.layout.layout_loading);

        // Fewer than 20 loaded rows is taken as the whole result, so no further page is requested.
        creditUserAdapter.setRequestLoadMoreListener(() -> {
            if (creditUserAdapter.getData().size() < 20) {
                creditUserAdapter.setNoMore();
            } else {
                // Pull-to-refresh is disabled while a page loads so initData cannot reset nowPage
                // mid-fetch; it is re-enabled on the UI thread after the result is applied.
                swCredit.setEnabled(false);
                nowPage += 1;
                BrilezoThreadManager.getInstance().executeCached(() -> {
                    try {
                        // Waits one second before querying, so the loading row stays visible.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ArrayList<CreditUserData> creditUserDataList;

                    // Search mode reuses the stored filters; add mode lists everyone by passing
                    // empty name and phone.
                    if (type == 0) {
                        creditUserDataList = mainActivity.getMainApplication().getCreditUserDAO().queryDatas(name, phone, nowPage);
                    } else {
                        creditUserDataList = mainActivity.getMainApplication().getCreditUserDAO().queryDatas("","",nowPage);
                    }
                    mainActivity.runOnUiThread(() -> {
                        if (creditUserDataList.size() == 0) {
                            // The toast appears only when at least 20 rows are already loaded; a
                            // short list just stops loading silently.
                            if (creditUserAdapter.getData().size() >= 20) {
                                mainActivity.getFrameToastData().reset().setMessage("没有更多了！");
                                mainActivity.showToast();
                            }
                            creditUserAdapter.setNoMore();
                        } else {
                            creditUserAdapter.addDataList(creditUserDataList);
                            creditUserAdapter.loadMoreComplete();
                        }
                        swCredit.setEnabled(true);
                    });
                });
            }
        });
        creditUserAdapter.setOnItemClickListener(view -> {
            // Each row's phone view carries its CreditUserData as a tag, which becomes the
            // adapter's selection; notifyDataSetChanged redraws every row against it.
            CreditUserData creditUserData = (CreditUserData) view.findViewById(R.id.tv_credit_phone).getTag();
            creditUserAdapter.setCreditUserData(creditUserData);
            creditUserAdapter.notifyDataSetChanged();
        });

        swCredit.setOnRefreshListener(() ->  initData());
        swCredit.setColorSchemeColors(mainActivity.getResources().getColor(R.color.common_blue));

        // Each mode change updates the controls and reloads page 1; ids not in the switch leave
        // type unchanged.
        rgType.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_credit_query_user:
                    type = 0;
                    refreshUI();
                    initData();
                    break;
                case R.id.rb_credit_add:
                    type = 1;
                    refreshUI();
                    initData();
                    break;
            }
        });
    }

    /**
     * Search mode hides the remark field and labels the button as a query; add mode shows the
     * remark and labels it Save.
     */
    public void refreshUI() {
        if (type == 0) {
            llRemark.setVisibility(View.GONE);
            btnAction.setText(mainActivity.getResources().getString(R.string.label_member_query));
        } else {
            llRemark.setVisibility(View.VISIBLE);
            btnAction.setText(mainActivity.getResources().getString(R.string.label_save));
        }
    }

    /**
     * Reloads from page 1 and replaces the list. On the UI thread the first row becomes the
     * selection, so Confirm works without a tap; an empty result clears the selection and the
     * rows.
     */
    public void initData() {
        nowPage = 1;

        refreshUI();

        // The spinner is turned on before the query starts and turned off in the posted UI
        // callback.
        swCredit.setRefreshing(true);
        BrilezoThreadManager.getInstance().executeCached(() -> {
            ArrayList<CreditUserData> creditUserDataList;

            if (type == 0) {
                creditUserDataList = mainActivity.getMainApplication().getCreditUserDAO().queryDatas(name, phone, nowPage);
            } else {
                creditUserDataList = mainActivity.getMainApplication().getCreditUserDAO().queryDatas("","", nowPage);
            }
            mainActivity.runOnUiThread(() -> {
                if (creditUserDataList.size() > 0) {
                    CreditUserData creditUserData = creditUserDataList.get(0);
                    creditUserAdapter.setCreditUserData(creditUserData);
                    creditUserAdapter.setNewData(creditUserDataList);
                } else {
                    creditUserAdapter.setCreditUserData(null);
                    creditUserAdapter.getData().clear();
                    creditUserAdapter.notifyDataSetChanged();
                }

                swCredit.setRefreshing(false);
            });
        });
    }

    /**
     * Returning false skips Dialog's own key handling, so this dialog consumes no key presses
     * itself.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Cancel closes without calling the listener. Confirm requires a selection: with one it
        // notifies the listener if set and closes; without one it shows a toast and stays open.
        switch (v.getId()) {
            case R.id.btn_dialog_cancel:
                dismiss();
                break;
            case R.id.btn_dialog_confirm:
                if (creditUserAdapter.getCreditUserData() != null) {
                    if (clickConfirmListener != null) {
                        clickConfirmListener.clickConfirm(payAmount, creditUserAdapter.getCreditUserData());
                    }
                    dismiss();
                } else {
                    mainActivity.getFrameToastData().reset().setMessage("请选择挂账人！");
                    mainActivity.showToast();
                }
                break;
            case R.id.btn_credit_action:
                if (type == 0) {
                    // In search mode the current inputs become the stored filters before
                    // reloading; empty inputs are passed to queryDatas unchanged.
                    phone = etPhone.getText().toString();
                    name = etName.getText().toString();
                    initData();
                } else {
                    // These locals shadow the search filters, so adding a person never changes the
                    // stored filters.
                    String phone = etPhone.getText().toString();
                    String name = etName.getText().toString();
                    // Checks run in order: both fields filled, phone format, phone not taken, then
                    // name. A taken phone stops the add; a taken name only asks for confirmation.
                    if (!phone.isEmpty() && !name.isEmpty()) {
                        // Needs exactly eleven digits: a listed three-digit prefix then eight
                        // more, e.g. "13812345678" is "138" plus "12345678"; any other length
                        // fails.
                        if (!phone.matches("^((13[0-9])|(15[0-35-9])|(18[0-9])|(14[579])|(17[0135678]))\\d{8}$")) {
                            mainActivity.getFrameToastData().reset().setMessage("请输入正确的手机号码！");
                            mainActivity.showToast();
                            return;
                        }
                        if (mainActivity.getMainApplication().getCreditUserDAO().existPhone(phone)) {
                            mainActivity.getFrameToastData().reset().setMessage("输入的手机号码重复了，请重输！");
                            mainActivity.showToast();
                            return;
                        }

                        if (mainActivity.getMainApplication().getCreditUserDAO().existUsername(name)) {
                            // On confirm, createCreditUser runs with the checked phone and name;
                            // cancel does nothing and leaves the inputs as typed.
                            new DialogConfirm(mainActivity,
                                    R.style.DialogTheme, mainActivity.getResources().getString(R.string.tips),
                                    "已经存在相同名称的挂账人，是否继续添加此挂账人！", new DialogConfirm.ClickConfirmListener() {
                                @Override
                                public void clickConfirm() {
                                    createCreditUser(phone, name);
                                }

                                @Override
                                public void clickCancel() {

                                }
                            }).show();
                        } else {
                            createCreditUser(phone, name);
                        }

                    } else {
                        mainActivity.getFrameToastData().reset().setMessage("姓名或手机号码不能为空！");
                        mainActivity.showToast();
                    }
                }
                break;
        }
    }

    /**
     * Builds the record from the branch id, name, remark input and phone, stores it through the
     * DAO, then reloads page 1 so the list refreshes and its first row is selected.
     */
    private void createCreditUser(String phone, String name) {
        CreditUserData creditUserData = new CreditUserData();
        creditUserData.setSubbranchId(mainActivity.getMainApplication().getSubbranchData().get_id());
        creditUserData.setUsername(name);
        creditUserData.setRemark(etRemark.getText().toString());
        creditUserData.setCellphone(phone);
        mainActivity.getMainApplication().getCreditUserDAO().addData(creditUserData);

        mainActivity.getFrameToastData().reset().setMessage("新增挂账人成功！");
        mainActivity.showToast();

        initData();
    }

    /**
     * Callback for Confirm, given the amount passed to show and the selected person.
     */
    public interface ClickConfirmListener {
        void clickConfirm(BigDecimal payAmount, CreditUserData creditUserData);
    }


    public void show(BigDecimal payAmount) {
        // super.show() runs first because the first show triggers onCreate, which finds the views
        // cleared below; setText before it would hit null fields.
        super.show();
        this.payAmount = payAmount;

        // Clears the inputs on every opening; the stored search filters and mode are kept, so
        // initData repeats the last search.
        etName.setText("");
        etPhone.setText("");
        etRemark.setText("");
        initData();

    }

}
