/*
 * Lets a cashier look up a member by scanned chip code, phone number or card number, then shows
 * the member's level, balances and discount rules and hands the result to a listener. onCreate
 * finds the views and calls initControl, which wires the spinner, the embedded CodeScanner and the
 * buttons. searchMember sends the lookup through the socket client and shows a countdown dialog;
 * it does not wait for the reply. initMemberInfo takes a member record, resolves its level and
 * discounts on a worker thread, and fills the views on the UI thread. It also closes the countdown
 * and reports the result through OnConfirmListener; the confirm, cancel and clear buttons report
 * through the same listener.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import info.brilezo.baseframework.utils.FrameUtilMD5;
import info.brilezo.baseframework.view.FrameKeyboardDecimal3;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionGetMemberList;
import info.brilezo.cate.catepadserver.model.socket4Server.MemberSearch;
import info.brilezo.cate.catepadserver.model.table.LimitUseTime;
import info.brilezo.cate.catepadserver.model.table.MarketDiscountData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.MemberLevelData;
import info.brilezo.cate.catepadserver.model.table.ProductCategoryData;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.frame.threads.BrilezoThreadManager;
import info.brilezo.frame.utils.BrilezoUtilsBigDecimal;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientController;
import info.brilezo.socket.core.BrilezoSocketData;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询会员信息窗口
 */

public class DialogQueryMember extends AlertDialog implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * 确定按钮
     */
    private Button btnConfirm;
    /**
     * 取消按钮
     */
    private Button btnCancel;
    /**
     * 重新查询按钮
     */
    private Button btnResearch;
    /**
     * 清空信息按钮
     */
    private Button btnClearInfo;
    /**
     * 查询格式选择下拉选
     */
    private Spinner spType;
    /**
     * 会员号编辑框
     */
    private EditText etNumOfMember;

    /**
     * 剩余金额
     */
    private TextView tvWalletRemain;
    /**
     * 会员等级
     */
    private TextView tvRank;
    /**
     * 会员名字
     */
    private TextView tvName;
    /**
     * 卡号
     */
    private TextView tvNumber;
    /**
     * 电话
     */
    private TextView tvPhone;
    /**
     * 积分
     */
    private TextView tvSore;
    /**
     * 会员详情
     */
    private TextView tvDetail;
    /**
     * 键盘
     */
    private FrameKeyboardDecimal3 keyboard;
    /**
     * 卡片类型布局
     */
    private LinearLayout llWallet;
    /**
     * 主页面
     */
    private MainActivity mainActivity = null;
    /**
     * 读卡器
     */
    private CodeScanner cardReader;
    /**
     * 计时器
     */
    private DialogCountBackwards dialogCountBackwards;
    /**
     * 会员卡信息
     */
    private MemberInfoData memberInfoData;
    /**
     * 优惠数据列表
     */
    private ArrayList<MarketDiscountData> marketDiscountDatas;
    /**
     * 结果回调接口
     */
    private OnConfirmListener onConfirmListener;

    /**
     * The MainActivity is kept because every toast, string resource, DAO lookup and runOnUiThread
     * call in this dialog goes through it.
     */
    public DialogQueryMember(MainActivity context, int themeResId) {
        super(context, themeResId);
        mainActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or each lookup returns null.
        setContentView(R.layout.dialog_query_member);

        btnConfirm = (Button) findViewById(R.id.btn_wallet_confirm);
        btnCancel = (Button) findViewById(R.id.btn_wallet_cancel);
        btnResearch = (Button) findViewById(R.id.btn_wallet_research);
        spType = (Spinner) findViewById(R.id.sp_select_type);
        etNumOfMember = (EditText) findViewById(R.id.et_member_of_num);
        tvWalletRemain = (TextView) findViewById(R.id.et_wallet_remain);
        tvRank = (TextView) findViewById(R.id.tv_wallet_member_rank);
        tvName = (TextView) findViewById(R.id.tv_wallet_member_name);
        tvNumber = (TextView) findViewById(R.id.tv_wallet_member_num);
        tvPhone = (TextView) findViewById(R.id.tv_wallet_member_phone);
        tvSore = (TextView) findViewById(R.id.tv_wallet_member_score);
        tvDetail = (TextView) findViewById(R.id.tv_detail);
        keyboard = (FrameKeyboardDecimal3) findViewById(R.id.keyboard_member);
        llWallet = (LinearLayout) findViewById(R.id.ll_wallet_pay);
        btnClearInfo = (Button) findViewById(R.id.btn_clear_info);

        keyboard.setDecimalLimit(false);

        // The countdown is shown while a lookup is pending; its dismiss listener treats the close
        // as a network failure, shows a toast and closes this dialog too.
        dialogCountBackwards = new DialogCountBackwards(mainActivity, R.style.DialogTheme);

        dialogCountBackwards.setDismissListener(() -> {
            mainActivity.getFrameToastData().reset().setMessage("网络异常，请重新操作！");
            mainActivity.showToast();
            dismiss();
        });

        // The spinner positions decide the search key used elsewhere in this class: 0 is a chip
        // scan, 1 is a phone number and 2 is a card number, matching the argument slots passed to
        // searchMember.
        ArrayAdapter arrayAdapter = new ArrayAdapter(mainActivity, R.layout.spinner_item_select_type, mainActivity.getResources().getStringArray(R.array.member_card_select_type));
        spType.setAdapter(arrayAdapter);
        initControl();
        // The keyboard starts with no target because position 0 (scan mode) is selected first and
        // its input comes from the scanner, not the text field.
        keyboard.setTargetEditext(null);
    }

    /**
     * 二维码校验
     *
     * @param code 二维码内容
     * @return "" 表示字符串是正确的
     */
    public String codeIsPass(String code) {

        // The code must be three '&'-separated fields, each "key=value": member number, a time in
        // seconds and an MD5 digest. Any failure returns this warning, an old time returns a
        // timeout message, and "" means the code passed.
        String warning = "无效的二维码，请重扫！";
        // Only the part count matters here: "a=1&b=2" splits into two parts and is rejected, as is
        // any code with a fourth '&'.
        String[] list = code.split("&");

        if (list == null || list.length != 3) {
            return warning;
        }

        String memberNo = list[0];
        String time = list[1];
        String md5 = list[2];
        // Key names are never checked; each field only needs to contain '='.
        if (!memberNo.contains("=") || !time.contains("=") || !md5.contains("=")) {
            return warning;
        }

        // Rejects an empty value: for "a=", indexOf("=")+1 is 2, which equals the length, so the
        // value would be empty.
        if (memberNo.length() <= memberNo.indexOf("=") + 1 || time.length() <= time.indexOf("=") + 1 || md5.length() <= md5.indexOf("=") + 1) {
            return warning;
        }
        // The value is everything after the first '=', so a value may itself contain '='.
        memberNo = memberNo.substring(memberNo.indexOf("=") + 1, memberNo.length());
        time = time.substring(time.indexOf("=") + 1, time.length());
        md5 = md5.substring(md5.indexOf("=") + 1, md5.length());
        // The digest is recomputed over member number + time + a fixed suffix and compared with
        // equals, so the letter case of the scanned digest must match FrameUtilMD5's output
        // exactly.
        if (!md5.equals(FrameUtilMD5.getMD5Code(memberNo + time + "SALT_PLACEHOLDER"))) {
            return warning;
        }
        try {
            // The time is in seconds and is scaled to milliseconds. For example, time 1000 against
            // a clock of 1,301,000 ms gives 301,000 > 300,000, so the code is over five minutes
            // old and times out. A time ahead of the device clock gives a negative difference and
            // passes.
            long times = Long.valueOf(time);
            long currentTime = System.currentTimeMillis();

            if (currentTime - times * 1000 > 5 * 60 * 1000) {
                return "支付超时，请客户刷新二维码信息！或者检查收银平板系统时间！";
            }

        } catch (NumberFormatException e) {
            // A non-numeric time gives the generic warning, not the timeout message.
            return warning;
        }

        return "";
    }

    /**
     * 控件初始化
     */
    public void initControl() {
        keyboard.setMaxNumberLimit(false);
        keyboard.setDecimalDigits(2);
        // TYPE_NULL keeps the system soft keyboard away, so digits reach the field only through
        // the on-screen FrameKeyboardDecimal3.
        etNumOfMember.setInputType(InputType.TYPE_NULL); //禁用软键盘
        // The focus listener rebinds the on-screen keyboard whenever the field regains focus (see
        // onFocusChange).
        etNumOfMember.setOnFocusChangeListener(this);
        cardReader = new CodeScanner(mainActivity);

        cardReader.setLongCode(true);

        // The scanner view is added to the wallet layout with width 150 and height 0, using
        // ViewGroup.addView(view, width, height).
        llWallet.addView(cardReader, 150, 0);
        // Scans are acted on only in spinner position 0. An empty result shows a read-failure
        // toast; any other result starts a chip search. Phone and card modes ignore scans.
        CodeScanner.ScannerListener scannerListener = (result) -> {
            switch (spType.getSelectedItemPosition()) {
                case 0:
                    if (result.isEmpty()) {
                        mainActivity.getFrameToastData().setMessage(mainActivity.getString(R.string.tips_read_card_failure));
                        mainActivity.showToast();
                        return;
                    }
                    searchMember(result, "", "");
                    break;
                case 1:
                case 2:
                default:
                    break;
            }
        };
        cardReader.setScannerListener(scannerListener);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnResearch.setOnClickListener(this);
        btnClearInfo.setOnClickListener(this);
        // Switching the mode moves input between the scanner and the text field. Scan mode makes
        // the field non-focusable, clears it and gives focus to the scanner. Phone and card modes
        // hide the scanner and point the keyboard at the field.
        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        etNumOfMember.setHint(mainActivity.getResources().getString(R.string.label_wallet_hint_4));
                        // The field is emptied only when entering scan mode. Text typed in phone
                        // mode is kept when switching to card mode and would then be searched as a
                        // card number.
                        etNumOfMember.setText("");
                        etNumOfMember.setFocusableInTouchMode(false);
                        etNumOfMember.clearFocus();
                        cardReader.setVisibility(View.VISIBLE);
                        cardReader.requestFocus();
                        keyboard.setTargetEditext(null);
                        break;
                    case 1:
                        etNumOfMember.setHint(mainActivity.getResources().getString(R.string.label_wallet_hint_3));
                        etNumOfMember.setFocusableInTouchMode(true);
                        etNumOfMember.requestFocus(); //设置Edittext获得焦点
                        cardReader.setVisibility(View.GONE);
                        etNumOfMember.requestFocus();
                        keyboard.setTargetEditext(etNumOfMember);
                        break;
                    case 2:
                        etNumOfMember.setHint(mainActivity.getResources().getString(R.string.label_wallet_hint_1));
                        etNumOfMember.setFocusableInTouchMode(true);
                        etNumOfMember.requestFocus(); //设置Edittext获得焦点
                        cardReader.setVisibility(View.GONE);
                        etNumOfMember.requestFocus();
                        keyboard.setTargetEditext(etNumOfMember);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Key presses do nothing on their own; the typed text is read only when the re-search
        // button is pressed.
        keyboard.setKeyboardListener(editText -> {

        });
    }

    /**
     * Clears every shown value and both stored results, so confirm is refused until a new lookup
     * fills memberInfoData again.
     */
    public void initData() {
        etNumOfMember.setText("");
        tvDetail.setText("");
        tvRank.setText("");
        tvName.setText("");
        tvNumber.setText("");
        tvPhone.setText("");
        tvSore.setText("");
        tvWalletRemain.setText("");
        memberInfoData = null;
        marketDiscountDatas = null;
    }

    /**
     * 查询会员信息
     *
     * @param code 芯片号
     */
    public void searchMember(String code, String phone, String cardNo) {
        // The client registered as "client" must exist and have a running worker. Otherwise a
        // toast is shown, nothing is sent and no countdown starts.
        BrilezoClientController controller = BrilezoSocketMain.getInstance().getClient("client");
        if (controller == null || controller.getWorker() == null || !controller.getWorker().isRunning()) {
            mainActivity.getFrameToastData().reset().setMessage("网络断开了！");
            mainActivity.showToast();
            return;
        }

        // Callers in this class fill exactly one of chip, phone or card number and pass "" for the
        // other two. The current staff account name goes with the request.
        ActionGetMemberList actionGetMemberList = new ActionGetMemberList();
        MemberSearch memberSearch = new MemberSearch();
        memberSearch.setChipNumber(code);
        memberSearch.setPhone(phone);
        memberSearch.setCardNumber(cardNo);
        actionGetMemberList.setUsername(mainActivity.getMainApplication().getCurrentStaffAccount().getAccount());
        actionGetMemberList.setSearch(memberSearch);
        BrilezoSocketData brilezoSocketData = new BrilezoSocketData<>().setData(actionGetMemberList).setAction(6007);

        // The countdown is shown after the write and stays up until initMemberInfo dismisses it or
        // its own dismiss listener fires.
        controller.getWorker().writeJsonDataSafe(brilezoSocketData);
        dialogCountBackwards.show("加载中", "正在努力加载中,请稍等...");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear_info:
                // Local state is reset first, then the listener is told, so it sees the dialog
                // already cleared.
                initData();
                if (onConfirmListener != null) {
                    onConfirmListener.clearInfo();
                }
                break;
            case R.id.btn_wallet_cancel:
                // The dialog closes before closeWindow is called, and the listener gets whatever
                // is stored at that moment, which may be null.
                dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.closeWindow(memberInfoData, marketDiscountDatas);
                }
                break;
            case R.id.btn_wallet_confirm:
                // Confirm needs a loaded member. The listener receives the data before dismiss
                // runs.
                if (memberInfoData == null) {
                    mainActivity.getFrameToastData().reset().setMessage("请先录入会员信息！");
                    mainActivity.showToast();
                    return;
                }
                if (onConfirmListener != null) {
                    onConfirmListener.goCheckout(memberInfoData, marketDiscountDatas);
                }
                dismiss();
                break;
            case R.id.btn_wallet_research:
                // An empty field does nothing. Position 0 also does nothing here because scan mode
                // searches through the scanner callback instead.
                if (etNumOfMember.getText().toString().isEmpty()) {
                    return;
                }
                switch (spType.getSelectedItemPosition()) {
                    case 0:
                        break;
                    case 1:
                        searchMember("", etNumOfMember.getText().toString(), "");
                        break;
                    case 2:
                        searchMember("", "", etNumOfMember.getText().toString());
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Turns an HHMM number given as text into "HH:MM": "1745" gives "17:45", "930" gives "09:30",
     * and any other length, such as "0" or "5", gives "00:00".
     */
    public String controlTime(String time) {
        if (time.length() == 4) {
            return String.format("%s:%s", time.substring(0, 2), time.substring(2, 4));
        } else if (time.length() == 3) {
            return String.format("0%s:%s", time.substring(0, 1), time.substring(1, 3));
        } else {
            return "00:00";
        }
    }

    /**
     * 初始化会员数据
     *
     * @param memberInfoData 会员数据
     */
    public void initMemberInfo(MemberInfoData memberInfoData) {
        // A non-null record is stored at once, on the caller's thread. Confirm therefore accepts
        // it while the details are still loading in the background.
        if (memberInfoData != null) {

            this.memberInfoData = memberInfoData;
            // DAO lookups run on the cached thread pool so the UI thread is not blocked. All view
            // updates are posted back through runOnUiThread.
            BrilezoThreadManager.getInstance().executeCached(() -> {
                MemberLevelData memberLevelData = mainActivity.getMainApplication().getMemberLevelDAO().findDataById(memberInfoData.getMemberLevelId());
                // The discount list for the member's level is assigned from the worker thread and
                // then iterated directly in the loop below.
                marketDiscountDatas = mainActivity.getMainApplication().getMarketDiscountDAO().findDataByLevelId(memberInfoData.getMemberLevelId());
                StringBuilder detail = new StringBuilder();
                // i counts every entry, including null ones, so the labels follow list positions.
                // Only the first four get numbered labels; the rest share "其余优惠".
                int i = 0;
                for (MarketDiscountData marketDiscountData : marketDiscountDatas) {
                    i++;
                    StringBuffer limitPayList = new StringBuffer();
                    StringBuffer limitProduct = new StringBuffer();
                    StringBuffer limitCategory = new StringBuffer();
                    StringBuffer limitUseTime = new StringBuffer();

                    if (marketDiscountData != null) {
                        //限制使用时间
                        List<LimitUseTime> temList = marketDiscountData.getLimitUseTime();
                        if (temList != null && temList.size() > 0) {
                            for (LimitUseTime list : temList) {
                                ArrayList<Integer> week = list.getDate();
                                // Day numbers 0 to 6 map to Sunday through Saturday, joined by
                                // "、", and the trailing separator is cut off. For example, [1,3]
                                // gives "周一、周三".
                                if (week.size() > 0) {
                                    for (Integer w : week) {
                                        switch (w) {
                                            case 0:
                                                limitUseTime.append("周日、");
                                                break;
                                            case 1:
                                                limitUseTime.append("周一、");
                                                break;
                                            case 2:
                                                limitUseTime.append("周二、");
                                                break;
                                            case 3:
                                                limitUseTime.append("周三、");
                                                break;
                                            case 4:
                                                limitUseTime.append("周四、");
                                                break;
                                            case 5:
                                                limitUseTime.append("周五、");
                                                break;
                                            case 6:
                                                limitUseTime.append("周六、");
                                                break;
                                        }
                                    }
                                    limitUseTime.delete(limitUseTime.length() - 1, limitUseTime.length());
                                }
                                // Each rule becomes one line of days plus a start-end range, for
                                // example days [1,3], start 930 and end 1730 give "周一、周三
                                // 09:30-17:30". The final newline is trimmed after the loop.
                                String start = String.valueOf(list.getStartTime());
                                String end = String.valueOf(list.getEndTime());
                                limitUseTime.append(" " + controlTime(start) + "-" + controlTime(end)).append("\n");
                            }
                            limitUseTime.delete(limitUseTime.length() - 1, limitUseTime.length());
                        }
                        //限制使用支付方式
                        String str = marketDiscountData.getLimitPayList();
                        if (str != null && !str.isEmpty()) {
                            // The pay limit is a comma-separated list of pay ids, and PayModelDAO
                            // turns each id into a display name.
                            String[] split = str.split(",");
                            int payLength = split.length;
                            if (payLength > 0) {
                                for (int f = 0; f < payLength; f++) {
                                    limitPayList.append(mainActivity.getMainApplication().getPayModelDAO().getPayName(split[f]) + "、");
                                }
                                limitPayList.delete(limitPayList.length() - 1, limitPayList.length());
                            }
                        }
                        // The translated pay names are written back onto the discount object so
                        // the listener receives them along with the list.
                        marketDiscountData.setLimitPayListZh(limitPayList.toString());
                        //限制商品
                        List<Long> list = marketDiscountData.getLimitProduct();
                        ArrayList<ProductData> productDatas = new ArrayList<>();
                        if (list != null && list.size() > 0) {
                            for (Long m : list) {
                                ProductData productData = mainActivity.getMainApplication().getProductDAO().findDataById(m);
                                if (productData != null) {
                                    productDatas.add(productData);
                                    limitProduct.append(productData.getName() + "、");
                                }
                            }
                            if (limitProduct.length() > 0) {
                                limitProduct.delete(limitProduct.length() - 1, limitProduct.length());
                            }
                        }
                        marketDiscountData.setProductDatas(productDatas);

                        //限制商品分类
                        list = marketDiscountData.getLimitCategory();
                        ArrayList<ProductCategoryData> productCategoryDatas = new ArrayList<>();
                        if (list != null && list.size() > 0) {
                            for (Long l : list) {
                                ProductCategoryData productCategoryData = mainActivity.getMainApplication().getProductCategoryDAO().findDataById(l);
                                if (productCategoryData != null) {
                                    productCategoryDatas.add(productCategoryData);
                                    limitCategory.append(productCategoryData.getName() + "、");
                                }
                            }
                            if (limitCategory.length() > 0) {
                                limitCategory.delete(limitCategory.length() - 1, limitCategory.length());
                            }
                        }
                        marketDiscountData.setProductCategoryDatas(productCategoryDatas);

                        switch (i) {
                            case 1:
                                detail.append("优惠一：\n");
                                break;
                            case 2:
                                detail.append("优惠二：\n");
                                break;
                            case 3:
                                detail.append("优惠三：\n");
                                break;
                            case 4:
                                detail.append("优惠四：\n");
                                break;
                            default:
                                detail.append("其余优惠：\n");
                                break;
                        }
                        // The stored discount is multiplied by 10 for the "折" wording: a stored
                        // 0.85 becomes 8.5 before formatting.
                        detail.append("1、优惠折扣：" + BrilezoUtilsBigDecimal.bigDecimal2String_1(marketDiscountData.getDiscount().multiply(BrilezoUtilsBigDecimal.getBigDecimal("10"))) + "折\n");
                        detail.append("2、仅限支付方式：" + limitPayList.toString() + "\n");
                        detail.append("3、最低消费：￥" + BrilezoUtilsBigDecimal.bigDecimal2String_2(marketDiscountData.getLimitLeastCost()) + "\n");
                        detail.append("4、限制使用商品：" + (limitProduct.toString().isEmpty() ? "无" : limitProduct.toString()) + "\n");
                        detail.append("5、限制使用商品分类：" + (limitCategory.toString().isEmpty() ? "无" : limitCategory.toString()) + "\n");
                        detail.append("6、使用时间：" + (limitUseTime.toString().isEmpty() ? "无" : limitUseTime.toString()) + "\n\n");
                    }
                }

                // Removes the "\n\n" that follows the last discount block, so the text ends
                // without blank lines.
                if (!detail.toString().isEmpty()) {
                    detail.delete(detail.length() - 2, detail.length());
                }
                // On the UI thread the views are filled first, then the listener gets the member
                // and discount list, then the countdown is closed.
                mainActivity.runOnUiThread(() -> {
                    if (memberLevelData != null) {
                        tvRank.setText(memberLevelData.getLevelName());
                    } else {
                        tvRank.setText("");
                    }
                    tvName.setText(memberInfoData.getName());
                    tvNumber.setText(memberInfoData.getCardNumber());
                    tvPhone.setText(memberInfoData.getPhone());
                    tvSore.setText(memberInfoData.getRemainPoint());
                    tvWalletRemain.setText(memberInfoData.getRemainAmount());
                    tvDetail.setText(detail);
                    if (onConfirmListener != null) {
                        onConfirmListener.queryResult(memberInfoData, marketDiscountDatas);
                    }
                    if (dialogCountBackwards != null) {
                        dialogCountBackwards.dismiss();
                    }
                });
            });
        } else {
            // A null record is handled on the caller's thread: the countdown closes, the shown
            // fields are cleared and the listener receives queryResult(null, null).
            if (dialogCountBackwards != null) {
                dialogCountBackwards.dismiss();
            }
            tvDetail.setText("");
            tvRank.setText("");
            tvName.setText("");
            tvNumber.setText("");
            tvPhone.setText("");
            tvSore.setText("");
            tvWalletRemain.setText("");
            if (onConfirmListener != null) {
                onConfirmListener.queryResult(null, null);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus matters; whenever the member field gains focus, the on-screen
        // keyboard is pointed at it again.
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.et_member_of_num:
                    keyboard.setTargetEditext(etNumOfMember);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void show() {
        // super.show() runs first because the first show triggers onCreate, which creates the
        // views that initData writes to.
        super.show();
        initData();
    }

    /**
     * Shows the dialog already filled from a record the caller holds, without a network lookup;
     * null opens it empty.
     */
    public void show(MemberInfoData data) {
        super.show();
        if (data == null) {
            initData();
        } else {
            initMemberInfo(data);
        }
    }

    /**
     * Only one listener is kept; each call replaces the previous one.
     */
    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    /**
     * queryResult follows every lookup (both null when none is found), goCheckout follows confirm,
     * closeWindow follows cancel, and clearInfo follows the clear button.
     */
    public interface OnConfirmListener {
        void queryResult(MemberInfoData memberInfo, ArrayList<MarketDiscountData> list);

        void goCheckout(MemberInfoData memberInfo, ArrayList<MarketDiscountData> list);

        void closeWindow(MemberInfoData memberInfo, ArrayList<MarketDiscountData> list);

        void clearInfo();
    }

}
