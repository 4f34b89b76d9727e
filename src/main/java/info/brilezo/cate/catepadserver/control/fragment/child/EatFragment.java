/*
 * Drives the dine-in table screen: floor radio buttons choose which floor's tables fill a grid,
 * and picking a table fills a side panel with either an open-table form or its order lines, totals
 * and people count. The selected table is held in curTableData and copied into the application
 * object, along with the order lists (getOrderInfoDatas, getOrderInfo4Order) that the ordering,
 * detail, print and checkout paths read later. Buttons and the other-controls dialog check the
 * current staff account's permission keys before opening the cash box, checking out, clearing
 * tables or cancelling a pre-checkout, and show DialogPermissionCheck when a key is missing.
 * initControls relies on the views found in initialize and ends by building the floors, which
 * selects the first floor that has tables and then its first table.
 */
package info.brilezo.cate.catepadserver.control.fragment.child;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.view.FrameKeyboardNumber3;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.eat.ProductListAdapter;
import info.brilezo.cate.catepadserver.control.adapter.eat.TableAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.EatOrderFragment;
import info.brilezo.cate.catepadserver.model.data.CallBackResult;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.PaidInfoData;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.model.table.StaffAccountData;
import info.brilezo.cate.catepadserver.model.table.SubbranchFloorData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableClearRecordData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;
import info.brilezo.cate.catepadserver.model.table.WeightProductData;
import info.brilezo.cate.catepadserver.view.DialogChooseCombineTable;
import info.brilezo.cate.catepadserver.view.DialogChooseShareTable;
import info.brilezo.cate.catepadserver.view.DialogConfirm;
import info.brilezo.cate.catepadserver.view.DialogCreateTempProduct;
import info.brilezo.cate.catepadserver.view.DialogInputClearTableReason;
import info.brilezo.cate.catepadserver.view.DialogOtherControl;
import info.brilezo.cate.catepadserver.view.DialogPermissionCheck;
import info.brilezo.cate.catepadserver.view.DialogRemind;
import info.brilezo.cate.catepadserver.view.DialogTableAction;
import info.brilezo.cate.catepadserver.view.DialogWeightProduct;
import info.brilezo.cate.catepadserver.view.HeadButton;
import info.brilezo.frame.threads.BrilezoThreadManager;
import info.brilezo.frame.utils.BrilezoUtilsDateTime;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the click listener for every button wired in initControls; onClick dispatches on the
 * view id.
 */
public class EatFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener {


    private GridView gvTable;
    private ListView lvProduct;
    private RadioGroup rgFloor;
    private TextView tvTableAll, tvTableUsing, tvTableFree;
    private TextView tvTableName, tvAmount, tvPrice;
    private TextView tvCard;
    private EditText etEatCount;
    private EditText etOpenEatCount;
    private Button btnBusiness, btnDetails, btnOrder, btnOtherControl, btnTableAction, btnCashier, btnReminder, btnOpenTable, btnCancelPrevios;
    private HeadButton btnCash;
    private HorizontalScrollView hsvFloor;
    private TextView tvOrderId, tvOrderCreateTime;
    private TextView tvOpenTableName;
    private FrameKeyboardNumber3 keyboardNumber3;
    /**
     * Exactly one of these three panels is made visible by initTableData: llEmpty for a status 1
     * table, llNotEmpty for any other selected table, and llNullTable when nothing is selected.
     */
    private LinearLayout llEmpty, llNotEmpty, llNullTable;

    private TableAdapter tableAdapter;
    /**
     * One list instance is cleared and refilled by initTableData and handed to ProductListAdapter,
     * so a product-list click position indexes straight into it.
     */
    private ArrayList<OrderDetailData> currOrderDetailList;
    /**
     * Keys are the RadioButton view ids read after addView, which is what the floor-change
     * listener receives as the checked id.
     */
    private HashMap<Integer, SubbranchFloorData> idSubbranchFloorDataHashMap;
    /**
     * Set only by the floor-change listener; initHead does nothing while it is null.
     */
    private SubbranchFloorData curSubbranchFloorData;
    /**
     * The table the panel shows; null means no selection and makes initTableData show the
     * empty-selection panel.
     */
    private SubbranchTableData curTableData;
    private DialogRemind dialogRemind;
    private DialogTableAction dialogTableAction;
    private DialogInputClearTableReason dialogInputClearTableReason;

    private DialogOtherControl dialogOtherControl;

    /**
     * Refers to the application's own list, which initNewCashAgainDatas clears and refills in
     * place.
     */
    private ArrayList<OrderInfoData> newCheckoutAgainOrderInfoDatas;
    /**
     * Table rows built in memory from orders, one per order, shown in the grid in place of a
     * floor's tables.
     */
    private ArrayList<SubbranchTableData> cashAgainSubbranchTableDatas = new ArrayList<>();

    /**
     * Message codes handled by the handler installed in initialize; LOCK_TABLE only redraws the
     * grid so lock marks from the application's lock map show.
     */
    public static final int GO_2_ORDER = 17,
            REFRESH_TABLE = 18,
            LOCK_TABLE = 101;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The third argument false inflates without attaching, leaving the container to attach the
        // returned view.
        View rootView = inflater.inflate(R.layout.fragment_eat, container, false);

        return rootView;
    }

    /**
     * Looks up every view, creates the empty table adapter and installs the message handler;
     * initControls uses these fields, so it can only run afterwards.
     */
    @Override
    protected void initialize(Bundle savedInstanceState) {
        rgFloor = getViewById(R.id.rg_eat_floor);
        gvTable = getViewById(R.id.gv_eat_table);
        lvProduct = getViewById(R.id.lv_eat_product);
        tvTableAll = getViewById(R.id.tv_eat_table_all);
        tvTableUsing = getViewById(R.id.tv_eat_table_using);
        tvTableFree = getViewById(R.id.tv_eat_table_free);
        tvCard = getViewById(R.id.tv_eat_card);
        etEatCount = getViewById(R.id.et_eat_count);
        tvTableName = getViewById(R.id.tv_eat_table_name);
        tvAmount = getViewById(R.id.tv_product_count);
        tvPrice = getViewById(R.id.tv_eat_price);
        btnCash = getViewById(R.id.btn_eat_cash);
        btnBusiness = getViewById(R.id.btn_eat_business);
        btnDetails = getViewById(R.id.btn_eat_details);
        btnOrder = getViewById(R.id.btn_eat_order);
        btnTableAction = getViewById(R.id.btn_eat_table_action);
        btnCashier = getViewById(R.id.btn_eat_cashier);
        btnReminder = getViewById(R.id.btn_eat_remind);
        hsvFloor = getViewById(R.id.hsv_eat_floor);
        btnCancelPrevios = getViewById(R.id.btn_eat_table_cancel_previous);

        tvOrderId = getViewById(R.id.tv_order_id);
        tvOrderCreateTime = getViewById(R.id.tv_order_create_time);

        btnOtherControl = getViewById(R.id.btn_other_control);

        etOpenEatCount = getViewById(R.id.et_open_eat_count);
        tvOpenTableName = getViewById(R.id.tv_open_table_name);
        keyboardNumber3 = getViewById(R.id.keyboard);
        btnOpenTable = getViewById(R.id.btn_open_table);
        llEmpty = getViewById(R.id.ll_empty);
        llNotEmpty = getViewById(R.id.ll_not_empty);
        llNullTable = getViewById(R.id.ll_null_table);

        idSubbranchFloorDataHashMap = new HashMap<>();
        currOrderDetailList = new ArrayList<>();

        rgFloor.setGravity(Gravity.CENTER_VERTICAL);
        dialogRemind = new DialogRemind(this, R.style.DialogTheme);

        // Starts with an empty list; rows arrive when a floor is checked, and the lock map from
        // the application lets the adapter mark locked tables.
        tableAdapter = new TableAdapter(this, new ArrayList<>(), getMainApplication().getLockTableHashMap());
        gvTable.setAdapter(tableAdapter);


        // Messages 0 and 1 both just reset the panel; REFRESH_TABLE recounts the floor header
        // before redrawing the selected table.
        setHandler(new FrameHandler<FrameFragment>(this) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        reset();
                        break;
                    case 1:
                        reset();
                        break;
                    case GO_2_ORDER:
                        order();
                        break;
                    case REFRESH_TABLE:
                        initHead();
                        initTableData();
                        break;
                    case LOCK_TABLE:
                        if (tableAdapter != null) {
                            tableAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        });
    }


    @Override
    protected void initControls() {
        // Presses on the on-screen number keyboard are written into the open-table people-count
        // field.
        keyboardNumber3.setTargetEditext(etOpenEatCount);

        // Selecting a grid cell makes that row the current table and redraws the side panel from
        // it.
        gvTable.setOnItemClickListener((adapterView, view, i, l) -> {
            curTableData = tableAdapter.getItem(i);

            initTableData();
        });

        // Edits are refused once the order carries a non-zero trade id, unless the order is marked
        // for re-checkout.
        lvProduct.setOnItemClickListener((parent, view, position, id) -> {
            if (curTableData != null && curTableData.getOrderInfoData() != null) {
                OrderInfoData orderInfoData = curTableData.getOrderInfoData();
                if (orderInfoData.getTradeId() != 0 && orderInfoData.getIsReCheckout() != CateTableData.TRUE) {
                    getMainActivity().getFrameToastData().reset()
                            .setMessage("亲，已经结账的订单不能修改菜品了！");
                    getMainActivity().showToast();
                } else {
                    // The position indexes currOrderDetailList because it is the same list the
                    // product adapter was given.
                    OrderDetailData orderDetailData = currOrderDetailList.get(position);
                    // Product type 4 opens the weight dialog; any other line opens the
                    // temporary-product dialog only when its weight is above zero, and both
                    // dialogs redraw the panel on confirm.
                    if (orderDetailData.getProductType() == 4) {
                        DialogWeightProduct dialogWeightProduct = new DialogWeightProduct(getMainActivity(), R.style.DialogTheme, 0);
                        dialogWeightProduct.setClickConfirmListener(new DialogWeightProduct.ClickConfirmListener() {
                            @Override
                            public void clickConfirm(ProductData productData, WeightProductData weightProductData, ArrayList<OrderDetailData> orderDetailDatas) {
                                reset();
                            }

                            @Override
                            public void clickCancel() {

                            }
                        });
                        dialogWeightProduct.show(null, orderDetailData);
                    } else {
                        // For example a weight of "0.5" compares greater than zero and opens the
                        // dialog, while a weight of zero leaves the click without effect.
                        if (FrameUtilBigDecimal.getBigDecimal(orderDetailData.getWeight()).compareTo(FrameUtilBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                            DialogCreateTempProduct dialogCreateTempProduct = new DialogCreateTempProduct(getMainActivity(), R.style.DialogTheme);
                            dialogCreateTempProduct.setClickConfirmListener((name, price, currProductMakeDate, isNotOrderDiscount, remark, weightProductData) -> reset());
                            dialogCreateTempProduct.show(orderDetailData);
                        }
                    }
                }
            }
        });

        btnCash.setOnClickListener(this);
        btnBusiness.setOnClickListener(this);
        btnDetails.setOnClickListener(this);

        btnOrder.setOnClickListener(this);
        btnTableAction.setOnClickListener(this);
        btnCashier.setOnClickListener(this);
        btnReminder.setOnClickListener(this);
        btnCancelPrevios.setOnClickListener(this);
        btnOtherControl.setOnClickListener(this);
        btnOpenTable.setOnClickListener(this);
        etEatCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field or text that fails to parse counts as 0 people.
                int eatCount = 0;
                if (!etEatCount.getText().toString().trim().isEmpty()) {
                    try {
                        eatCount = Integer.valueOf(etEatCount.getText().toString().trim());
                    } catch (NumberFormatException e) {
                    }
                }

                // Comparing with the stored count stops the write-back when initTableData itself
                // sets the field to the table's current count.
                if (curTableData != null && eatCount != curTableData.getPeopleCount()) {
                    // Only a warning: with a table size of 4 the limit is 6.0, so 7 shows the
                    // toast, yet the count is still stored.
                    if (eatCount > curTableData.getNum() * 1.5) {
                        getFrameActivity().getFrameToastData().reset()
                                .setMessage(getMainActivity().getResources().getString(R.string.tips_open_error_with_one_and_half_count));
                        getFrameActivity().showToast();
                    }
                    // The grid is redrawn so the cell shows the new people count at once.
                    curTableData.setPeopleCount(eatCount);
                    ((TableAdapter) gvTable.getAdapter()).notifyDataSetChanged();
                    // Statuses 0, 1 and 5 only keep the count in memory; any other status saves it
                    // to the table and its order.
                    if (curTableData.getStatus() != 0 &&
                            curTableData.getStatus() != 1 &&
                            curTableData.getStatus() != 5) {

                        // The table is captured in a local before the background task saves the
                        // table row and then copies the count onto its order.
                        SubbranchTableData subbranchTableData = curTableData;
                        BrilezoThreadManager.getInstance().executeCached(() -> {
                            getMainApplication().getSubbranchTableDAO().update(subbranchTableData);

                            curTableData.getOrderInfoData().setPeopleCount(subbranchTableData.getPeopleCount());
                            getMainApplication().getOrderInfoDAO().update(subbranchTableData.getOrderInfoData());
                        });
                    }
                }
            }
        });
        etEatCount.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Returning false leaves every key to the field's normal handling.
                return false;
            }
        });
        // A floor change shows that floor's header counts and tables and drops the table
        // selection, so the panel falls back to the empty-selection view.
        rgFloor.setOnCheckedChangeListener((radioGroup, i) -> {
            curSubbranchFloorData = idSubbranchFloorDataHashMap.get(i);
            initHead();
            tableAdapter.setDatas(getMainApplication().getTableDatas(curSubbranchFloorData.get_id()));
            curTableData = null;
            initTableData();
        });

        // Runs last so the floor-change and grid-click listeners above are already installed when
        // initFloor clicks the first floor and table.
        initFloor();
    }

    /**
     * Redraws the panel and the floor header; when the current floor is the re-checkout floor it
     * first reloads that floor's tables and clears the selection.
     */
    @Override
    protected void initData() {
        if (curSubbranchFloorData != null && curSubbranchFloorData.get_id() == getMainApplication().getRecheckoutFloorId()) {
            if (tableAdapter != null && curSubbranchFloorData != null) {
                curTableData = null;
                tableAdapter.setSelectData(curTableData);
                tableAdapter.setDatas(getMainApplication().getTableDatas(curSubbranchFloorData.get_id()));
            }
        }
        initTableData();
        initHead();

    }

    /**
     * Rebuilds one radio button per floor, in the application's floor order, and selects the first
     * floor whose table list is non-empty.
     */
    private void initFloor() {
        rgFloor.removeAllViews();
        // Cleared together with the buttons so no id from an earlier build stays mapped.
        idSubbranchFloorDataHashMap.clear();
        int selectedFloor = -1;
        for (SubbranchFloorData subbranchFloorData : getMainApplication().getSubbranchFloorDatas()) {
            // Inflated without attaching and then added with addView, so the button id used as the
            // map key below is the one it has inside the group.
            RadioButton radioButton = (RadioButton) LayoutInflater.from(getMainActivity()).inflate(R.layout.radio_button_floor, rgFloor, false);
            radioButton.setText(subbranchFloorData.getFloorName());
            radioButton.setTag(subbranchFloorData);
            rgFloor.addView(radioButton);
            // Only the first floor with tables is remembered; with floors A (no tables) and B (3
            // tables), selectedFloor becomes 1.
            if (selectedFloor == -1 && getMainApplication().getTableDatas(subbranchFloorData.get_id()) != null &&
                    getMainApplication().getTableDatas(subbranchFloorData.get_id()).size() > 0) {
                selectedFloor = getMainApplication().getSubbranchFloorDatas().indexOf(subbranchFloorData);
            }
            idSubbranchFloorDataHashMap.put(radioButton.getId(), subbranchFloorData);
        }
        if (selectedFloor != -1 && rgFloor.getChildCount() > 0) {
            // The child index matches the floor index because buttons were added in list order;
            // clicking checks the button and fires the floor-change listener.
            rgFloor.getChildAt(selectedFloor).performClick();
        }

        if (selectedFloor != -1 && gvTable.getAdapter() != null) {
            // Simulates a click on grid position 0 so the grid listener selects the first table of
            // the chosen floor.
            gvTable.performItemClick(gvTable.getAdapter().getView(0, null, null), 0, gvTable.getItemIdAtPosition(0));
        }
    }

    /**
     * Publishes the current table and its orders to the application, then switches and fills the
     * side panel to match.
     */
    private void initTableData() {
        if (curTableData != null) {
            tableAdapter.setSelectData(curTableData);
            getMainApplication().setCurTableData(curTableData);
            ArrayList<SubbranchTableData> combineTableDatas;
            // A non-zero combine id marks a member of a combined group, so the group list comes
            // from its parent; otherwise the table's own list is used.
            if (curTableData.getCombineId() != 0) {
                combineTableDatas = curTableData.getParentData().getCombineTableDataList();
            } else {
                combineTableDatas = curTableData.getCombineTableDataList();
            }

            // Rebuilt from scratch so the application holds the orders of the current group only,
            // one per combined table; printing and checkout read this list.
            getMainApplication().getOrderInfoDatas().clear();
            for (SubbranchTableData subbranchTableData : combineTableDatas) {
                getMainApplication().getOrderInfoDatas().add(subbranchTableData.getOrderInfoData());
            }
            // The ordering path reads this list and gets only the selected table's order.
            getMainApplication().getOrderInfo4Order().clear();
            getMainApplication().getOrderInfo4Order().add(curTableData.getOrderInfoData());
            tableAdapter.notifyDataSetChanged();

            // Status 1 shows the open-table form with the table name and an empty people count.
            if (curTableData.getStatus() == 1) {
                llEmpty.setVisibility(View.VISIBLE);
                llNotEmpty.setVisibility(View.GONE);
                llNullTable.setVisibility(View.GONE);
                tvOpenTableName.setText(curTableData.getTableName());
                etOpenEatCount.setText("");
            } else {
                llEmpty.setVisibility(View.GONE);
                llNotEmpty.setVisibility(View.VISIBLE);
                llNullTable.setVisibility(View.GONE);
                // A blank active code shows the placeholder label instead.
                if (curTableData.getActiveCode().trim().isEmpty()) {
                    tvCard.setText(getMainActivity().getString(R.string.label_line_line));
                } else {
                    tvCard.setText(String.valueOf(curTableData.getActiveCode()));
                }
                tvTableName.setText(curTableData.getTableName());
                // An order id of 0 means no saved order, so the count, price, order number and
                // time show zero or placeholder values.
                if (curTableData.getOrderInfoData().get_id() == 0) {
                    tvAmount.setText("0");
                    tvPrice.setText(getString(R.string.decimal_zero));
                    tvOrderId.setText(String.format("订单号：%s", getMainActivity().getString(R.string.label_line_line)));
                    tvOrderCreateTime.setText(String.format("下单时间：%s", getMainActivity().getString(R.string.label_line_line)));
                } else {
                    tvAmount.setText(String.valueOf(curTableData.getOrderInfoData().getOrderDetailDatas().size()));
                    // The price is the order's total with privilege applied over its detail lines,
                    // formatted by bigDecimal2String_2.
                    tvPrice.setText(FrameUtilBigDecimal.bigDecimal2String_2(OrderInfoData.getAllAmountWithPrivilege(curTableData.getOrderInfoData().getOrderDetailDatas())));
                    tvOrderId.setText(String.format("订单号：%s", String.valueOf(curTableData.getOrderInfoData().get_id())));
                    tvOrderCreateTime.setText(String.format("下单时间：%s", curTableData.getOrderInfoData().getCreateTime()));
                }

                currOrderDetailList.clear();
                // When more than one table shares this table, the product list merges the lines of
                // every sharing table's order, in list order.
                if (curTableData.getShareTableDataList().size() > 1) {
                    for (SubbranchTableData subbranchTableData : curTableData.getShareTableDataList()) {
                        currOrderDetailList.addAll(subbranchTableData.getOrderInfoData().getOrderDetailDatas());
                    }
                } else {
                    currOrderDetailList.addAll(curTableData.getOrderInfoData().getOrderDetailDatas());
                }

                // The adapter is created on first use and afterwards only given the refreshed
                // list.
                if (lvProduct.getAdapter() == null) {
                    lvProduct.setAdapter(new ProductListAdapter(getFrameActivity(), currOrderDetailList));
                } else {
                    ((ProductListAdapter) lvProduct.getAdapter()).setDatas(currOrderDetailList);
                }

                // Setting this text fires the count watcher, which does nothing because the value
                // equals the stored count.
                etEatCount.setText(curTableData.getStatus() == 1 ? "0" : String.valueOf(curTableData.getPeopleCount()));
            }
        } else {
            // No selection: only the empty-selection panel is shown and the grid drops its
            // highlight.
            llEmpty.setVisibility(View.GONE);
            llNotEmpty.setVisibility(View.GONE);
            llNullTable.setVisibility(View.VISIBLE);
            tableAdapter.setSelectData(curTableData);
            tableAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the total, in-use and free counters for the current floor, showing zeros when the
     * floor has no table list.
     */
    private void initHead() {
        if (curSubbranchFloorData != null) {
            if (getMainApplication().getTableDatas(curSubbranchFloorData.get_id()) != null) {
                tvTableAll.setText(String.valueOf(getMainApplication().getTableDatas(curSubbranchFloorData.get_id()).size()));
                tvTableUsing.setText(String.valueOf(getMainApplication().getUsing(curSubbranchFloorData.get_id())));
                tvTableFree.setText(String.valueOf(getMainApplication().getFree(curSubbranchFloorData.get_id())));
            } else {
                tvTableAll.setText("0");
                tvTableUsing.setText("0");
                tvTableFree.setText("0");
            }
        }
    }


    /**
     * Collects today's orders flagged by findTodayNewCashAgainDatas whose trade status is 3, wraps
     * each in an in-memory table row and shows those rows in the grid.
     */
    public void initNewCashAgainDatas() {
        newCheckoutAgainOrderInfoDatas = getMainApplication().getNewCashAgainOrderInfoDatas();
        // The application's list is cleared in place, so other readers of the same list see the
        // new contents.
        newCheckoutAgainOrderInfoDatas.clear();

        ArrayList<OrderInfoData> todayOrderInfoDatas = getMainApplication().getOrderInfoDAO().findTodayNewCashAgainDatas();
        for (OrderInfoData orderInfoData : todayOrderInfoDatas) {

            OrderTradeData orderTradeData = getMainApplication().getOrderTradeDAO().findDataById(orderInfoData.getTradeId());
            // Orders with no trade record or another trade status are left out.
            if (orderTradeData != null && orderTradeData.getTradeStatus() == 3) {
                newCheckoutAgainOrderInfoDatas.add(orderInfoData);
            }
        }

        cashAgainSubbranchTableDatas.clear();
        for (OrderInfoData orderInfoData : newCheckoutAgainOrderInfoDatas) {
            // Starts loading the order's detail lines on a background thread when it has none yet.
            getOrderDetail(orderInfoData);
            SubbranchTableData subbranchTableData = new SubbranchTableData();
            subbranchTableData.setPeopleCount(orderInfoData.getPeopleCount());
            subbranchTableData.setTableName(orderInfoData.getTableName());
            // The table size is copied from the real table with the same name when one exists, so
            // the people-count warning has a size to compare against.
            SubbranchTableData curTableInfo = getMainApplication().getSubbranchTableDAO().findDataByTableName(subbranchTableData.getTableName());
            if (curTableInfo != null) {
                subbranchTableData.setNum(curTableInfo.getNum());
            }
            // Rows are marked virtual and given status 3, so they take the non-empty panel path in
            // initTableData.
            subbranchTableData.setIsVirtual(CateTableData.TRUE);
            subbranchTableData.setStatus(3);
            subbranchTableData.setOrderInfoData(orderInfoData);

            cashAgainSubbranchTableDatas.add(subbranchTableData);
        }
        tableAdapter.setDatas(cashAgainSubbranchTableDatas);
    }

    /**
     * Takes the selection back from the application, which a table-action dialog may have changed,
     * and redraws the panel and grid.
     */
    public void refreshTableAdapter() {
        curTableData = getMainApplication().getCurTableData();
        tableAdapter.setSelectData(curTableData);
        initData();
        if (tableAdapter != null) {
            tableAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Resetting only re-runs initData, which redraws the panel and header from current data.
     */
    @Override
    public void reset() {
        initData();
    }

    @Override
    public boolean onBackPressed() {
        // Returns true in every case.
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_eat_cash:
                // Runs the action at once when the staff account holds the key; otherwise shows a
                // toast and a permission dialog whose approval runs the same action.
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_open_cash_box")) {
                    openCashBox();
                } else {
                    getFrameActivity().getFrameToastData().reset()
                            .setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_cash_box));
                    getFrameActivity().showToast();

                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_open_cash_box", staffAccountData -> {
                        openCashBox();
                    });
                    dialogPermissionCheck.show();
                }
                break;
            case R.id.btn_eat_business:
                changeFragment(BusinessFragment.class);
                break;
            case R.id.btn_eat_details:
                orderDetail();
                break;
            case R.id.btn_eat_order:
                order();
                break;
            case R.id.btn_eat_cashier:
                if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_checkout")) {
                    cashier();
                } else {
                    getFrameActivity().getFrameToastData().reset()
                            .setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_checkout));
                    getFrameActivity().showToast();

                    DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_checkout", staffAccountData -> {
                        cashier();
                    });
                    dialogPermissionCheck.show();
                }
                break;
            case R.id.btn_open_table:
                // An empty field is turned into "0" first, so Integer.valueOf gets a number.
                if (etOpenEatCount.getText().toString().trim().isEmpty()) {
                    etOpenEatCount.setText("0");
                }
                // The table is opened on a background thread with the typed count and the table's
                // status; a non-empty message is shown, and on success the activity is asked to
                // refresh this fragment with the returned code.
                BrilezoThreadManager.getInstance().executeCached(new Runnable() {
                    @Override
                    public void run() {
                        CallBackResult callBackResult = (getMainApplication().getRestaurantWorker().founding(curTableData,
                                Integer.valueOf(etOpenEatCount.getText().toString().trim()),
                                curTableData.getStatus(), true));
                        if (!callBackResult.getMessage().isEmpty()) {
                            getMainActivity().getFrameToastData().reset()
                                    .setMessage(callBackResult.getMessage());
                            getMainActivity().showToast();
                        }
                        if (callBackResult.isSuccess()) {
                            getMainApplication().getCurrentActivity()
                                    .refresh(EatFragment.class.getName(), callBackResult.getWhat());
                        }
                    }
                });
                break;
            case R.id.btn_other_control:
                showOtherControlDialog();
                break;
        }
    }

    /**
     * The dialog and its listener are created once; the listener reads curTableData when clicked,
     * so it always acts on the selection at that time.
     */
    public void showOtherControlDialog() {
        if (dialogOtherControl == null) {
            dialogOtherControl = new DialogOtherControl(getMainActivity(), R.style.DialogTheme);
            dialogOtherControl.setClickListener(what -> {
                // Codes 1 to 4 print, remind, clear and cancel a pre-checkout; 11 to 14 pass
                // straight to tableAction as the action type.
                switch (what) {
                    case 1:
                        printTotalOrder();
                        break;
                    case 2:
                        // A reminder needs a selected table that is not status 1 and a current
                        // table in the application.
                        if (curTableData != null && curTableData.getStatus() != 1) {
                            if (getMainApplication().getCurTableData() != null) {
                                dialogRemind.show();
                            } else {
                                getMainActivity().getFrameToastData().reset()
                                        .setMessage("该桌子不能进行出品知会！");
                                getMainActivity().showToast();
                            }
                        } else {
                            getMainActivity().getFrameToastData().reset()
                                    .setMessage(getMainActivity().getResources().getString(R.string.tips_notify_error));
                            getMainActivity().showToast();
                        }
                        break;
                    case 3:
                        if (curTableData != null) {
                            // More than one sharing table opens the share-table chooser in mode 3,
                            // whose clear callback runs the same permission check before asking
                            // for a reason.
                            if (curTableData.getShareTableDataList().size() > 1) {
                                //多台
                                DialogChooseShareTable dialogChooseShareTable = new DialogChooseShareTable(getMainActivity(), R.style.DialogTheme, 3);
                                dialogChooseShareTable.setListener(new DialogChooseShareTable.Listener() {
                                    @Override
                                    public void clearEatingOrPayTable(SubbranchTableData chooseCurTableData) {
                                        if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_clear_table")) {
                                            showInputReasonDialog(chooseCurTableData, getMainApplication().getCurrentStaffAccount());
                                        } else {
                                            getFrameActivity().getFrameToastData().reset()
                                                    .setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_clear_table));
                                            getFrameActivity().showToast();

                                            //验证权限
                                            DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_clear_table", staffAccountData -> {
                                                showInputReasonDialog(chooseCurTableData, staffAccountData);
                                            });
                                            dialogPermissionCheck.show();
                                        }
                                    }
                                });
                                dialogChooseShareTable.show();
                            } else {
                                //单台
                                if (curTableData.getStatus() == 3 || curTableData.getStatus() == 4) {
                                    OrderInfoData orderInfoData = curTableData.getOrderInfoData();
                                    if (orderInfoData != null && orderInfoData.getIsReCheckout() == CateTableData.TRUE) {
                                        // For a re-checkout order the item counts are summed;
                                        // counts 0 and 2 give 2, which blocks the clear.
                                        int count = 0;
                                        for (OrderDetailData orderDetailData : orderInfoData.getOrderDetailDatas()) {
                                            count += orderDetailData.getCount();
                                        }
                                        if (count > 0) {
                                            getMainActivity().getFrameToastData().reset()
                                                    .setMessage("重新结账的餐台只有菜品数量为0才可以消台！");
                                            getMainActivity().showToast();
                                            // Leaves the switch case, so no permission check or
                                            // reason dialog follows.
                                            break;
                                        }
                                    }
                                    if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_clear_table")) {
                                        showInputReasonDialog(curTableData, getMainApplication().getCurrentStaffAccount());
                                    } else {
                                        getFrameActivity().getFrameToastData().reset()
                                                .setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_clear_table));
                                        getFrameActivity().showToast();

                                        //验证权限
                                        DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_clear_table", staffAccountData -> {
                                            showInputReasonDialog(curTableData, staffAccountData);
                                        });
                                        dialogPermissionCheck.show();
                                    }
                                } else {
                                    BrilezoThreadManager.getInstance().executeCached(new Runnable() {
                                        @Override
                                        public void run() {
                                            // An empty count field sends 0; the call, message and
                                            // refresh handling match the open-table button.
                                            CallBackResult callBackResult = getMainApplication().getRestaurantWorker().founding(curTableData,
                                                    etEatCount.getText().toString().trim().isEmpty() ? 0 : Integer.valueOf(etEatCount.getText().toString().trim()),
                                                    curTableData.getStatus(), true);
                                            if (!callBackResult.getMessage().isEmpty()) {
                                                getMainActivity().getFrameToastData().reset()
                                                        .setMessage(callBackResult.getMessage());
                                                getMainActivity().showToast();
                                            }
                                            if (callBackResult.isSuccess()) {
                                                getMainApplication().getCurrentActivity().
                                                        refresh(EatFragment.class.getName(), callBackResult.getWhat());
                                            }
                                        }
                                    });
                                }
                            }
                        }
                        break;
                    case 4:
                        // Cancelling a pre-checkout needs a selected table and the
                        // eat_pre_order_cancel key or an approval.
                        if (curTableData != null) {
                            if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_pre_order_cancel")) {
                                cancelPreOrder();
                            } else {
                                getMainActivity().getFrameToastData().reset()
                                        .setMessage(getMainActivity().getResources().getString(R.string.label_tips_not_cancel_pre_order));
                                getMainActivity().showToast();

                                //验证权限
                                DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_pre_order_cancel", staffAccountData -> {
                                    cancelPreOrder();
                                });
                                dialogPermissionCheck.show();
                            }
                        }
                        break;
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        tableAction(what);
                        break;
                }
            });
        }
        dialogOtherControl.show();
    }

    /**
     * The reason dialog is created once; each show passes the table and approving staff, which the
     * dialog returns to forceClearTable on confirm.
     */
    public void showInputReasonDialog(SubbranchTableData chooseTableData, StaffAccountData staffAccountData) {
        if (dialogInputClearTableReason == null) {
            dialogInputClearTableReason = new DialogInputClearTableReason(getMainActivity(), R.style.DialogTheme, new DialogInputClearTableReason.ClickConfirmListener() {
                @Override
                public void clickConfirm(SubbranchTableData subbranchTableData, String reason, StaffAccountData staffAccountData) {
                    forceClearTable(subbranchTableData, reason, staffAccountData);
                }

                @Override
                public void clickCancel() {

                }
            });
        }
        dialogInputClearTableReason.show(chooseTableData, staffAccountData);
    }

    /**
     * Writes a clear record for the table, then takes one of four clearing paths, and ends with a
     * toast and a panel reset.
     */
    public void forceClearTable(SubbranchTableData forceClearTableData, String reason, StaffAccountData staffAccountData) {
        SubbranchTableClearRecordData clearRecordData = new SubbranchTableClearRecordData();
        clearRecordData.setTableName(forceClearTableData.getTableName());
        clearRecordData.setTableId(forceClearTableData.get_id());

        // A sharing child takes its floor id from the main table found by share id; if that table
        // is missing the floor id stays unset.
        if (forceClearTableData.getShareId() != 0) {
            SubbranchTableData mainTable = getMainApplication().getSubbranchTableMap().get(forceClearTableData.getShareId());
            if (mainTable != null) {
                clearRecordData.setFloorId(mainTable.getFloorId());
            }
        } else {
            clearRecordData.setFloorId(forceClearTableData.getFloorId());
        }

        // Timestamps are formatted as date and time to the second.
        clearRecordData.setClearTime(BrilezoUtilsDateTime.date2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        OrderInfoData orderInfoData = forceClearTableData.getOrderInfoData();
        // Amount and people count are recorded only when the table has an order.
        if (orderInfoData != null) {
            clearRecordData.setProductAmount(orderInfoData.getAllTruePrice());
            clearRecordData.setPeopleCount(orderInfoData.getPeopleCount());
        }
        // The authorising person is the staff passed in, which may be the approver from the
        // permission dialog, while the sub nickname is always the logged-in staff.
        clearRecordData.setAuthorizedPerson(staffAccountData.getRealName());
        clearRecordData.setSubNickname(getMainApplication().getCurrentStaffAccount().getRealName());
        clearRecordData.setClearReason(reason);
        getMainApplication().getSubbranchTableClearRecordDAO().addData(clearRecordData);
        // Tables on the re-checkout floor are removed outright: the order and the table are
        // flagged deleted, the table leaves the table map and the floor's list, and both are
        // saved.
        if (forceClearTableData.getFloorId() == getMainApplication().getRecheckoutFloorId()) {
            forceClearTableData.getOrderInfoData().setIsDelete(CateTableData.TRUE);
            getMainApplication().getOrderInfoDAO().update(forceClearTableData.getOrderInfoData());
            SubbranchTableData subbranchTableData = getMainApplication().getSubbranchTableMap().get(forceClearTableData.get_id());
            getMainApplication().getSubbranchTableMap().remove(subbranchTableData.get_id());
            HashMap<Long, ArrayList<SubbranchTableData>> subbranchTableListMap = getMainApplication().getSubbranchTableListMap();
            subbranchTableListMap.get(getMainApplication().getRecheckoutFloorId()).remove(subbranchTableData);
            subbranchTableData.setStatus(1);
            subbranchTableData.setIsDelete(CateTableData.TRUE);
            getMainApplication().getSubbranchTableDAO().update(subbranchTableData);
        } else {
            // For a main table whose share list holds more than one entry, the entry at index 1
            // hands its order and status to this table and is then flagged deleted with status 5.
            if (forceClearTableData.getShareTableDataList().size() > 1) {//拼台主帐单
                Log.e("-->", "搭台主桌消台: ");
                SubbranchTableData subbranchTableData = forceClearTableData;

                // With a share list [main, A, B], A is taken, so main keeps A's order and the list
                // becomes [main, B].
                SubbranchTableData shareTableData = subbranchTableData.getShareTableDataList().get(1);

                subbranchTableData.setOrderInfoData(shareTableData.getOrderInfoData());
                // The moved order is pointed at this table's id so it now belongs to it.
                subbranchTableData.getOrderInfoData().setTableId(subbranchTableData.get_id());
                subbranchTableData.getShareTableDataList().remove(shareTableData);
                subbranchTableData.setStatus(shareTableData.getStatus());
                shareTableData.setStatus(5);
                shareTableData.setIsDelete(CateTableData.TRUE);

                // Both tables lose any pre-checkout flag before being saved.
                shareTableData.setHasPreCheckout(false);
                subbranchTableData.setHasPreCheckout(false);
                getMainApplication().getSubbranchTableMap().remove(shareTableData.get_id());
                getMainApplication().getSubbranchTableDAO().update(shareTableData);
                getMainApplication().getSubbranchTableDAO().update(subbranchTableData);
            } else if (forceClearTableData.getShareId() != 0) {//拼台子台消台
                Log.e("-->", "搭台子桌消台: ");

                SubbranchTableData subbranchTableData = forceClearTableData;

                SubbranchTableData shareTableData = getMainApplication().getSubbranchTableMap().get(forceClearTableData.getShareId());

                shareTableData.getShareTableDataList().remove(subbranchTableData);
                subbranchTableData.setStatus(5);
                subbranchTableData.setIsDelete(CateTableData.TRUE);

                subbranchTableData.setHasPreCheckout(false);
                getMainApplication().getSubbranchTableMap().remove(subbranchTableData.get_id());
                getMainApplication().getSubbranchTableDAO().update(subbranchTableData);
            } else {
                // Tables that are neither on the re-checkout floor nor sharing are cleared by the
                // restaurant worker.
                getMainApplication().getRestaurantWorker().clearTable(forceClearTableData);
            }
        }


        getMainActivity().getFrameToastData().reset()
                .setMessage("消台成功！");
        getMainActivity().showToast();
        // Resetting redraws the panel and header from the changed data.
        reset();
    }

    private void openCashBox() {
        // Disabling clicks first stops a second press from opening the box again while the timer
        // runs.
        btnCash.setClickable(false);
        getMainApplication().getPrintControl().openCashBox();
        // keep the button disabled for a few seconds after opening the cash box
        BrilezoThreadManager.getInstance().executeCached(() -> {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The button is re-enabled on the UI thread, since views may only be changed there.
            getMainActivity().runOnUiThread(() -> {
                btnCash.setClickable(true);
            });
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns true, reporting every touch event as handled.
        return true;
    }


    /**
     * Opens the order detail screen when the table or its group has an eating order; shared tables
     * go through the share chooser in mode 2.
     */
    private void orderDetail() {
        if (curTableData != null) {
            if (curTableData.getShareTableDataList().size() > 1) {
                //多台
                DialogChooseShareTable dialogChooseShareTable = new DialogChooseShareTable(getMainActivity(), R.style.DialogTheme, 2);
                dialogChooseShareTable.show();
            } else {
                // A combined group is judged by its main table, the parent if there is one, and is
                // allowed when the main table or any member has status 3.
                if (curTableData.getCombineTableDataList().size() > 1 || curTableData.getCombineId() != 0) {
                    SubbranchTableData mainTable;
                    if (curTableData.getParentData() == null) {
                        mainTable = curTableData;
                    } else {
                        mainTable = curTableData.getParentData();
                    }
                    if (mainTable.getStatus() == 3) {
                        getMainApplication().setCurTableData(curTableData);
                        // The application's current table is set before switching, since the
                        // detail screen reads it from there.
                        getFrameActivity().getCurrentFragment().changeChildFragment(OrderDetailFragment.class);
                    } else {
                        boolean isNotEating = true;
                        for (SubbranchTableData subbranchTableData : mainTable.getCombineTableDataList()) {
                            if (subbranchTableData.getStatus() == 3) {
                                getMainApplication().setCurTableData(curTableData);
                                getFrameActivity().getCurrentFragment().changeChildFragment(OrderDetailFragment.class);
                                isNotEating = false;
                                break;
                            }
                        }
                        if (isNotEating) {
                            getFrameActivity().getFrameToastData().reset()
                                    .setMessage(getMainActivity().getResources().getString(R.string.tips_order_error_with_status));
                            getFrameActivity().showToast();
                        }
                    }
                } else {
                    //单台
                    if (curTableData.getStatus() != 1 && curTableData.getStatus() != 2) {
                        getMainApplication().setCurTableData(curTableData);
                        getFrameActivity().getCurrentFragment().changeChildFragment(OrderDetailFragment.class);
                    } else {
                        getFrameActivity().getFrameToastData().reset()
                                .setMessage(getMainActivity().getResources().getString(R.string.tips_order_error_with_status_1));
                        getFrameActivity().showToast();
                    }
                }
            }
        } else {
            getFrameActivity().getFrameToastData().reset()
                    .setMessage(getMainActivity().getResources().getString(R.string.tips_order_error_with_no_choose));
            getFrameActivity().showToast();
        }
    }


    /**
     * Follows the same status rules as orderDetail but prints the application's order list, which
     * initTableData filled with the whole combined group.
     */
    private void printTotalOrder() {
        if (curTableData != null) {
            if (curTableData.getShareTableDataList().size() > 1) {
                //多台
                DialogChooseShareTable dialogChooseShareTable = new DialogChooseShareTable(getMainActivity(), R.style.DialogTheme, 4);
                dialogChooseShareTable.show();
            } else {
                if (curTableData.getCombineTableDataList().size() > 1 || curTableData.getCombineId() != 0) {
                    SubbranchTableData mainTable;
                    if (curTableData.getParentData() == null) {
                        mainTable = curTableData;
                    } else {
                        mainTable = curTableData.getParentData();
                    }
                    if (mainTable.getStatus() == 3) {
                        getMainApplication().setCurTableData(curTableData);
                        getMainApplication().getPrintControl().printTotalOrderWithoutCache(getMainApplication().getOrderInfoDatas());
                    } else {
                        boolean isNotEating = true;
                        for (SubbranchTableData subbranchTableData : mainTable.getCombineTableDataList()) {
                            if (subbranchTableData.getStatus() == 3) {
                                getMainApplication().setCurTableData(curTableData);
                                getMainApplication().getPrintControl().printTotalOrderWithoutCache(getMainApplication().getOrderInfoDatas());
                                isNotEating = false;
                                break;
                            }
                        }
                        if (isNotEating) {
                            getFrameActivity().getFrameToastData().reset()
                                    .setMessage(getMainActivity().getResources().getString(R.string.tips_order_error_with_status));
                            getFrameActivity().showToast();
                        }
                    }
                } else {
                    //单台
                    if (curTableData.getStatus() != 1 && curTableData.getStatus() != 2) {
                        getMainApplication().setCurTableData(curTableData);
                        getMainApplication().getPrintControl().printTotalOrderWithoutCache(getMainApplication().getOrderInfoDatas());
                    } else {
                        getFrameActivity().getFrameToastData().reset()
                                .setMessage(getMainActivity().getResources().getString(R.string.tips_order_error_with_status_1));
                        getFrameActivity().showToast();
                    }
                }
            }
        } else {
            getFrameActivity().getFrameToastData().reset()
                    .setMessage(getMainActivity().getResources().getString(R.string.tips_order_error_with_no_choose));
            getFrameActivity().showToast();
        }
    }


    /**
     * Blocks ordering while a pre-checkout is pending and offers to cancel it; otherwise routes by
     * status to a chooser or the ordering screen.
     */
    private void order() {
        if (curTableData != null) {
            if (curTableData.isHasPreCheckout()) {
                DialogConfirm dialogConfirm = new DialogConfirm(getMainActivity(), R.style.DialogTheme, getMainActivity().getResources().getString(R.string.tips), "预结账餐桌不能继续下单，请先取消预结账！", new DialogConfirm.ClickConfirmListener() {
                    @Override
                    public void clickConfirm() {
                        // The permission check runs inside the confirm button, so cancelling needs
                        // the same key or approval as from the other-controls dialog.
                        if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_pre_order_cancel")) {
                            cancelPreOrder();
                        } else {
                            getMainActivity().getFrameToastData().reset()
                                    .setMessage(getMainActivity().getResources().getString(R.string.label_tips_not_cancel_pre_order));
                            getMainActivity().showToast();

                            //验证权限
                            DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_pre_order_cancel", staffAccountData -> {
                                cancelPreOrder();
                            });
                            dialogPermissionCheck.show();
                        }
                    }

                    @Override
                    public void clickCancel() {

                    }
                });
                dialogConfirm.show("取消预结账", "关闭");
            } else {
                // Statuses 2 to 4 may order; 1 and 5 show their own messages and any other value
                // shows the invalid-data message.
                switch (curTableData.getStatus()) {
                    case 1:
                        getFrameActivity().getFrameToastData().reset()
                                .setMessage(getMainActivity().getResources().getString(R.string.tips_order_error_with_status_2));
                        getFrameActivity().showToast();
                        break;
                    case 2:
                    case 3:
                    case 4:
                        // Combined tables pick a member first; shared tables pick through the
                        // share chooser in mode 0; only a plain table goes straight to ordering.
                        if (curTableData.getCombineId() != 0 || curTableData.getCombineTableDataList().size() > 1) {
                            DialogChooseCombineTable dialogChooseTableForOrder = new DialogChooseCombineTable(this, R.style.DialogTheme);
                            dialogChooseTableForOrder.show();
                        } else {
                            if (curTableData.getShareTableDataList().size() > 1) {
                                DialogChooseShareTable chooseShareTable = new DialogChooseShareTable(getMainActivity(), R.style.DialogTheme, 0);
                                chooseShareTable.show();
                            } else {
                                //进入点菜页面
                                getMainApplication().getOrderInfo4Order().clear();
                                getMainApplication().getOrderInfo4Order().add(curTableData.getOrderInfoData());
                                getFrameActivity().changeFragment(EatOrderFragment.class);
                            }
                        }

                        break;
                    case 5:
                        getFrameActivity().getFrameToastData().reset()
                                .setMessage(getMainActivity().getResources().getString(R.string.tips_order_error_with_status_3));
                        getFrameActivity().showToast();
                        break;
                    default:
                        getFrameActivity().getFrameToastData().reset()
                                .setMessage(getMainActivity().getResources().getString(R.string.tips_order_error_with_error_table_data));
                        getFrameActivity().showToast();
                        break;
                }
            }

        } else {
            getFrameActivity().getFrameToastData().reset()
                    .setMessage(getMainActivity().getResources().getString(R.string.tips_order_error_with_no_table));
            getFrameActivity().showToast();
        }
    }

    /**
     * Clears the pre-checkout flag and resets the paid info to no coupon, a discount of "100" and
     * no zero amount, saving the order only when it has paid info.
     */
    private void cancelPreOrder() {
        curTableData.setHasPreCheckout(false);
        OrderInfoData orderInfoData = curTableData.getOrderInfoData();
        if (orderInfoData != null) {
            PaidInfoData paidInfoData = orderInfoData.getPaidInfoData();
            if (paidInfoData != null) {
                paidInfoData.setCouponPrivilege("0");
                paidInfoData.setDiscount("100");
                paidInfoData.setZeroAmount("0");
                getMainApplication().getOrderInfoDAO().update(orderInfoData);
            }
        }
        // The grid is redrawn so the table no longer shows as pre-checked-out.
        tableAdapter.notifyDataSetChanged();
    }

    /**
     * Table actions are refused for statuses 1 and 5 and for tables on the re-checkout floor, and
     * also need a current table in the application.
     */
    private void tableAction(int type) {
        if (curTableData != null &&
                curTableData.getStatus() != 1 &&
                curTableData.getStatus() != 5 &&
                curTableData.getFloorId() != getMainApplication().getRecheckoutFloorId()) {
            if (getMainApplication().getCurTableData() != null) {
                if (dialogTableAction == null) {
                    // The dialog is created once; its refresh callback pulls the possibly changed
                    // selection back through refreshTableAdapter.
                    dialogTableAction = new DialogTableAction(this, R.style.DialogTheme, new DialogTableAction.FreshTableListener() {
                        @Override
                        public void onListening() {
                            refreshTableAdapter();
                        }
                    });
                }
                dialogTableAction.show(type);
            } else {
                getMainActivity().getFrameToastData().reset()
                        .setMessage("该桌子不能进行餐台操作！");
                getMainActivity().showToast();
            }
        } else {
            getFrameActivity().getFrameToastData().reset()
                    .setMessage(getMainActivity().getResources().getString(R.string.tips_order_error_with_error_table));
            getFrameActivity().showToast();
        }
    }

    /**
     * Scans every detail line of every order in the application's list and returns true when any
     * line is flagged as a picked product, showing a toast for each order where one is found.
     */
    public boolean checkExistIsPickedProduct() {
        boolean isExist = false;
        for (OrderInfoData orderInfoData : getMainApplication().getOrderInfoDatas()) {
            for (OrderDetailData orderDetailData : orderInfoData.getOrderDetailDatas()) {
                if (orderDetailData.getIsPickProduct() == CateTableData.TRUE) {
                    getMainActivity().getFrameToastData().reset()
                            .setMessage("存在未改价的取货商品，不能收银，请在堂食主页菜品列表进行改价！");
                    getMainActivity().showToast();
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    /**
     * Refuses checkout with no selection or status 5; a table that shares, or whose parent shares,
     * with more than one table chooses through the share chooser in mode 1 first.
     */
    private void cashier() {
        if (curTableData != null && curTableData.getStatus() != 5) {
            if (curTableData.getShareTableDataList().size() > 1 ||
                    (curTableData.getParentData() != null && curTableData.getParentData().getShareTableDataList().size() > 1)) {
                //多台
                DialogChooseShareTable chooseShareTable = new DialogChooseShareTable(getMainActivity(), R.style.DialogTheme, 1);
                // Checkout starts only after the chooser closes with a confirm, and again requires
                // no picked products and the checkout key or an approval.
                chooseShareTable.setOnDismissListener(dialog -> {
                    if (chooseShareTable.isConfirm()) {
                        if (!checkExistIsPickedProduct()) {
                            if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_checkout")) {
                                getMainApplication().getRestaurantWorker().go2cashMaster(getMainApplication().getOrderInfoDatas());
                            } else {
                                getFrameActivity().getFrameToastData().reset()
                                        .setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_checkout));
                                getFrameActivity().showToast();

                                DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_checkout", staffAccountData -> {
                                    getMainApplication().getRestaurantWorker().go2cashMaster(getMainApplication().getOrderInfoDatas());
                                });
                                dialogPermissionCheck.show();
                            }
                        }
                    }
                });
                chooseShareTable.show();
            } else {
                //单台
                if (!checkExistIsPickedProduct()) {
                    if (getMainApplication().getCurrentStaffAccount().getPermissionList().contains("eat_checkout")) {
                        getMainApplication().getRestaurantWorker().go2cashMaster(getMainApplication().getOrderInfoDatas());
                    } else {
                        getFrameActivity().getFrameToastData().reset()
                                .setMessage(getMainActivity().getResources().getString(R.string.tips_not_permission_checkout));
                        getFrameActivity().showToast();

                        DialogPermissionCheck dialogPermissionCheck = new DialogPermissionCheck(getMainActivity(), R.style.DialogTheme, "eat_checkout", staffAccountData -> {
                            getMainApplication().getRestaurantWorker().go2cashMaster(getMainApplication().getOrderInfoDatas());
                        });
                        dialogPermissionCheck.show();
                    }
                }
            }
        } else {
            getFrameActivity().getFrameToastData().reset()
                    .setMessage(getMainActivity().getResources().getString(R.string.tips_can_not_check));
            getFrameActivity().showToast();
        }
    }

    /**
     * Loads the order's detail lines on a background thread only when it has none, attaching
     * set-meal items under their package line.
     */
    public void getOrderDetail(OrderInfoData orderInfoData) {
        if (orderInfoData.getOrderDetailDatas().size() == 0) {
            BrilezoThreadManager.getInstance().executeCached(new Runnable() {
                @Override
                public void run() {
                    ArrayList<OrderDetailData> subReferProductDatas = new ArrayList<>();
                    // Package lines (isPackage 1) are indexed by id so their items can find them.
                    HashMap<Long, OrderDetailData> idSetMealDataHashMap = new HashMap<>();
                    for (OrderDetailData orderDetailData : getMainApplication().getOrderDetailDAO().findDataListByOrderId(orderInfoData.get_id())) {
                        // Lines with a package id of 0 belong to the order itself; the rest are
                        // set-meal items held back for the second pass.
                        if (orderDetailData.getPackageId() == 0) {
                            orderInfoData.getOrderDetailDatas().add(orderDetailData);
                            if (orderDetailData.getIsPackage() == 1) {
                                idSetMealDataHashMap.put(orderDetailData.get_id(), orderDetailData);
                            }
                        } else {
                            subReferProductDatas.add(orderDetailData);
                        }
                    }

                    // The second pass lets an item find its package even when the package came
                    // later in the query result; items whose parent id matches no package are not
                    // attached.
                    for (OrderDetailData orderDetailData : subReferProductDatas) {
                        if (idSetMealDataHashMap.get(orderDetailData.getParentId()) != null) {
                            idSetMealDataHashMap.get(orderDetailData.getParentId()).getOrderDetailDatas().add(orderDetailData);
                        }
                    }
                }
            });
        }
    }


}
