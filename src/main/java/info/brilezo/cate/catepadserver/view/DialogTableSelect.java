/*
 * Shows a dialog for picking a table: floors appear as radio buttons, the checked floor's tables
 * fill a grid, and an optional panel takes the number of diners. The constructor stores the
 * fragment, the listener and the cancel flag. onCreate binds the views and wires the listeners.
 * Each show() rebuilds the floor buttons through initData, reusing cached RadioButtons. Checking a
 * floor looks it up in the id-to-floor map and loads its tables into the adapter, and tapping a
 * table marks it as current. Confirm writes the diner count onto that table, passes it to the
 * listener and closes the dialog.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import info.brilezo.baseframework.view.FrameKeyboardNumber3;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.order.TableSelectAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.SubbranchFloorData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

import java.util.ArrayList;
import java.util.HashMap;

public class DialogTableSelect extends AlertDialog implements View.OnClickListener {
    private BaseFragment baseFragment;
    private RadioGroup rgFloor;
    private GridView gvSelectedTable;
    private TableSelectAdapter adapter;
    /**
     * Preset buttons that each overwrite the diner count text with a fixed number; see onClick.
     */
    private Button btnConfirm, btnCancel,btnOnePerson,btnTwoPerson,btnFivePerson,btnEightPerson,btnTenPerson,btnfifteenPerson;
    private LinearLayout llInputCount;
    private EditText etPeopleNum;
    private FrameKeyboardNumber3 kvNumber;
    /**
     * When false, initData hides the cancel button, so only a confirmed selection closes the
     * dialog.
     */
    private boolean canCancel = false;
    /**
     * Set only by show(boolean, boolean); when true, the diner-count panel stays hidden even if
     * the input switch is on.
     */
    private boolean onlySelectTable = false;

    /**
     * Maps each floor RadioButton's view id to its floor; rebuilt in initData and read by the
     * checked-change listener.
     */
    private HashMap<Integer, SubbranchFloorData> idSubbranchFloorDataHashMap;

    public interface TableSelectListener {
        void onListening(SubbranchTableData subbranchTableData);
    }

    private TableSelectListener onListening;
    /**
     * Inflated floor buttons kept by position so later shows reuse them instead of inflating
     * again; the list only grows.
     */
    private ArrayList<RadioButton> radioButtonCacheList;

    /**
     * When true, confirm first asks through a DialogConfirm prompt before calling
     * confirmSelectTable.
     */
    private boolean needHint = false;

    public DialogTableSelect(BaseFragment baseFragment, TableSelectListener onListening, boolean canCancel) {
        super(baseFragment.getMainActivity());
        this.baseFragment = baseFragment;
        this.onListening = onListening;
        this.canCancel = canCancel;
        // The collections are created here, before onCreate, so they exist by the time the first
        // show reaches initData.
        init();
    }

    private void init() {
        idSubbranchFloorDataHashMap = new HashMap<Integer, SubbranchFloorData>();
        radioButtonCacheList = new ArrayList<RadioButton>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fast_select_table);
        rgFloor = getViewById(R.id.rg_fast_select_product_category);
        gvSelectedTable = getViewById(R.id.gv_fast_select_table);
        btnConfirm = getViewById(R.id.tv_fast_select_table_confirm);
        btnCancel = getViewById(R.id.tv_fast_select_table_cancel);
        llInputCount = getViewById(R.id.ll_table_select_people_count);
        etPeopleNum = getViewById(R.id.et_table_select_people_num);
        kvNumber = getViewById(R.id.kv_input_num);
        btnOnePerson = getViewById(R.id.btn_one_person);
        btnTwoPerson = getViewById(R.id.btn_two_person);
        btnFivePerson = getViewById(R.id.btn_five_person);
        btnEightPerson = getViewById(R.id.btn_eight_person);
        btnTenPerson = getViewById(R.id.btn_ten_person);
        btnfifteenPerson = getViewById(R.id.btn_fifteen_person);
        // Passes 1000 to the number keypad as its maximum value for the diner count.
        kvNumber.setMaxValue(1000);

        // The grid starts with an empty list; tables are loaded only when a floor becomes checked.
        adapter = new TableSelectAdapter(baseFragment.getMainActivity(), new ArrayList<SubbranchTableData>());
        gvSelectedTable.setAdapter(adapter);
        // Together with the swallowed back press, this leaves only the cancel and confirm paths to
        // close the dialog.
        setCanceledOnTouchOutside(false);
        initControl();
    }

    /**
     * The cast is unchecked, so assigning the result to the wrong view type fails with a
     * ClassCastException at the call site.
     */
    public <E extends View> E getViewById(@IdRes int id) {
        return (E) findViewById(id);
    }

    @Override
    public void show() {
        // super.show() must come first: a Dialog runs onCreate during its first show, so the views
        // are still null until then, and isShowing() only becomes true after it.
        super.show();
        initData();
    }
    /**
     * The flags are stored after super.show() but before initData, which reads them; plain show()
     * keeps whatever values an earlier call left.
     */
    public void show(boolean onlySelectTable,boolean needHint){
        super.show();
        this.onlySelectTable = onlySelectTable;
        this.needHint = needHint;
        initData();
    }

    public void initData() {
        if (canCancel) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }
        // The keypad is pointed at the diner-count field on every show.
        kvNumber.setTargetEditext(etPeopleNum);

        // 判断是否需要输入就餐人数
        if (baseFragment.getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse("switch_need_input_count")) {
            if (onlySelectTable == true) {
                llInputCount.setVisibility(View.GONE);
                // The grid uses 5 columns when the count panel is hidden and 3 when it takes up
                // space.
                gvSelectedTable.setNumColumns(5);
            } else {
                llInputCount.setVisibility(View.VISIBLE);
                gvSelectedTable.setNumColumns(3);
            }
        } else {
            llInputCount.setVisibility(View.GONE);
            gvSelectedTable.setNumColumns(5);
        }

        // Each show resets the diner count to 1.
        etPeopleNum.setText("1");
        if (isShowing()) {
            // Both the map and the group are cleared before rebuilding; removeAllViews also
            // detaches cached buttons, which must have no parent when addView re-adds them.
            idSubbranchFloorDataHashMap.clear();
            rgFloor.removeAllViews();
            // index is the group position of the first floor that has at least one table, or -1 if
            // none does. i counts only the floors that were added. Example: floors A (recheck), B
            // (no tables), C (3 tables) give B at 0, C at 1, so index = 1.
            int index = -1;
            int i = 0;
            for (SubbranchFloorData subbranchFloorData : baseFragment.getMainApplication().getSubbranchFloorDatas()) {
                //去掉复核区的桌台
                if (subbranchFloorData.get_id() != baseFragment.getMainApplication().getRecheckoutFloorId()) {
                    RadioButton radioButton;
                    // Reuse the cached button at this position, or inflate a new one without
                    // attaching it and cache it.
                    if (radioButtonCacheList.size() > i) {
                        radioButton = radioButtonCacheList.get(i);
                    } else {
                        radioButton = (RadioButton) LayoutInflater
                                .from(baseFragment.getMainActivity())
                                .inflate(R.layout.radio_button_floor_vertical, rgFloor, false);
                        radioButtonCacheList.add(radioButton);
                    }
                    radioButton.setText(subbranchFloorData.getFloorName());
                    radioButton.setTag(subbranchFloorData);
                    rgFloor.addView(radioButton);
                    if (index == -1 && baseFragment.getMainApplication().getTableDatas(subbranchFloorData.get_id()) != null && baseFragment.getMainApplication().getTableDatas(subbranchFloorData.get_id()).size() > 0) {
                        index = i;
                    }

                    idSubbranchFloorDataHashMap.put(radioButton.getId(), subbranchFloorData);
                    i++;
                }
            }
            // The group keeps its checked id across the rebuild. clearCheck reports -1, which
            // clears the grid, and check(checkId) then fires the listener again, so the grid is
            // reloaded with the current table data.
            int checkId = rgFloor.getCheckedRadioButtonId();
            rgFloor.clearCheck();
            if (checkId != -1) {
                rgFloor.check(checkId);
            } else if (index != -1 && rgFloor.getChildCount() > 0) {
                // With no earlier choice, a click on the first floor that has tables checks it and
                // loads its tables. If no floor has tables, nothing is checked and the grid stays
                // empty.
                rgFloor.getChildAt(index).performClick();
            }
        }
    }

    private void initControl() {
        rgFloor.setOnCheckedChangeListener((group, checkedId) -> {
            // A null floor, as with the -1 from clearCheck, empties the grid.
            SubbranchFloorData subbranchFloorData = idSubbranchFloorDataHashMap.get(checkedId);
            if (subbranchFloorData != null) {
                adapter.setDatas(baseFragment.getMainApplication().getTableDatas(subbranchFloorData.get_id()));
            } else {
                adapter.clear();
            }
        });
        gvSelectedTable.setOnItemClickListener((parent, view, position, id) -> {
            // The tapped table becomes the adapter's current selection, and the grid is redrawn to
            // show it.
            SubbranchTableData data = adapter.getItem(position);
            adapter.setCurrSubbranchTableData(data);
            adapter.notifyDataSetChanged();
        });
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnOnePerson.setOnClickListener(this);
        btnTwoPerson.setOnClickListener(this);
        btnFivePerson.setOnClickListener(this);
        btnEightPerson.setOnClickListener(this);
        btnTenPerson.setOnClickListener(this);
        btnfifteenPerson.setOnClickListener(this);
        // An emptied keypad field becomes "0", which confirmSelectTable counts as one diner.
        kvNumber.setKeyboardListener(etTarget -> {
            if (etTarget.getText().toString().trim().isEmpty()) {
                etTarget.setText("0");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each preset button replaces the diner count text with its own fixed value.
            case R.id.btn_eight_person:
                etPeopleNum.setText("8");
                break;
            case R.id.btn_fifteen_person:
                etPeopleNum.setText("15");
                break;
            case R.id.btn_five_person:
                etPeopleNum.setText("5");
                break;
            case R.id.btn_one_person:
                etPeopleNum.setText("1");
                break;
            case R.id.btn_ten_person:
                etPeopleNum.setText("10");
                break;
            case R.id.btn_two_person:
                etPeopleNum.setText("2");
                break;
            case R.id.tv_fast_select_table_cancel:
                dismiss();
                break;
            case R.id.tv_fast_select_table_confirm:
                if (!needHint) {
                    confirmSelectTable();
                } else {
                    // With needHint set, confirming opens a second prompt; its confirm runs
                    // confirmSelectTable, and its cancel calls dismiss().
                    DialogConfirm dialogConfirm = new DialogConfirm(baseFragment.getMainActivity(), R.style.DialogTheme,
                            baseFragment.getMainActivity().getResources().getString(R.string.tips),
                            "此操作相当于转台，是否继续进行？",
                            new DialogConfirm.ClickConfirmListener() {
                                @Override
                                public void clickConfirm() {
                                    confirmSelectTable();
                                }

                                @Override
                                public void clickCancel() {
                                    dismiss();
                                }
                            });
                    dialogConfirm.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * With no table chosen, a toast appears and this dialog stays open. Otherwise the people count
     * is set, the listener gets the table, and the dialog closes.
     */
    private void confirmSelectTable() {
        // 确定选择的桌台
        SubbranchTableData tableData = adapter.getCurrSubbranchTableData();
        if (tableData != null) {
            // 包含输入就餐人数
            if (baseFragment.getMainApplication().getFrameUtilSharePreferences().getDataBooleanFalse("switch_need_input_count")){
                // 设置就餐人数，0按一人就餐
                if (etPeopleNum.getText().toString().trim().equals("0")) {
                    tableData.setPeopleCount(1);
                } else {
                    // The trimmed text is parsed as the count, e.g. "12" gives 12.
                    tableData.setPeopleCount(Integer.valueOf(etPeopleNum.getText().toString().trim()));
                }
            }else {
                // When the input switch is off, every table is sent with one diner.
                tableData.setPeopleCount(1);
            }
            onListening.onListening(tableData);
            dismiss();
        } else {
            baseFragment.getMainActivity().getFrameToastData().setMessage(baseFragment.getString(R.string.label_pls_select_table));
            baseFragment.getMainActivity().showToast();
        }
    }

    /**
     * Swallowing the back key keeps this dialog open until cancel or confirm is used.
     */
    @Override
    public void onBackPressed() {
        // 拦截
        return;
    }
}
