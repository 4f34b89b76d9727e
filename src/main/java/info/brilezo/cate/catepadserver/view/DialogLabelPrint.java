/*
 * Shows a dialog for printing product labels, where the user sets a production date, a shelf life
 * and a number of copies. The caller passes the products to show, and onStart fills the fields
 * with today's date, a count of 1 and the first product's shelf life. Tapping the date opens a
 * date picker. The confirm button opens a second confirmation dialog, and only when the user
 * confirms there does it send the list and the entered values to the print control, notify the
 * PrintListener and dismiss.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class DialogLabelPrint extends DialogFragment implements View.OnClickListener {

    private Button btnCancel;
    private Button btnConfirm;

    private TextView tvCreateTime;
    private EditText etShelfLife;
    private EditText etPrintCount;
    /**
     * Cached in onActivityCreated so that the click handlers and the confirmation callback can
     * reach the application's print control.
     */
    private MainActivity activity;

    private Calendar currCalendar;
    private DatePickerDialog datePickerDialog;
    /**
     * Holds the dialog's own copy of the caller's list; show clears it and refills it.
     */
    private ArrayList<ProductData> productDataList = new ArrayList<>();
    private PrintListener printListener;
    /**
     * Set to true on each date-field tap, and cleared after the first onDateSet, so a single pick
     * updates the text only once even if the callback fires more than once.
     */
    private boolean isOnce = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestFeature must be called before the dialog's content is added, so it comes first in
        // onCreateView. Without it, the dialog would reserve a title area.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        View view = inflater.inflate(R.layout.dialog_label_print, container, false);
        btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        tvCreateTime = (TextView) view.findViewById(R.id.tv_create_time);
        etShelfLife = (EditText) view.findViewById(R.id.et_shelf_life);
        etPrintCount = (EditText) view.findViewById(R.id.et_print_count);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (MainActivity) getActivity();
        TypedValue dialogWidthValue = new TypedValue();
        TypedValue dialogHeightValue = new TypedValue();
        ((MainActivity) getActivity()).getResources().getValue(R.dimen.dp_500, dialogWidthValue, true);
        ((MainActivity) getActivity()).getResources().getValue(R.dimen.dp_400, dialogHeightValue, true);
        getDialog().getWindow().setLayout(DensityUtils.dip2px((MainActivity) getActivity(), TypedValue.complexToFloat(dialogWidthValue.data)), DensityUtils.dip2px((MainActivity) getActivity(), TypedValue.complexToFloat(dialogHeightValue.data)));

        initialize();
    }

    private void initialize() {
        tvCreateTime.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel: {
                dismiss();
            }
            break;
            case R.id.btn_confirm: {
                final String shelfLife = etShelfLife.getText().toString();
                String printCountStr = etPrintCount.getText().toString();
                final String createTime = tvCreateTime.getText().toString();
                int count = 0;
                try {
                    // A blank or non-numeric count stays 0 and is not reported, so the user would
                    // be asked to confirm printing 0 labels.
                    count = Integer.parseInt(printCountStr);
                } catch (Exception e) {

                }
                final int printCount = count;
                // Printing waits for a second confirmation that shows the parsed count. Cancelling
                // that dialog does nothing and leaves this dialog open for edits.
                DialogConfirm dialogConfirm = new DialogConfirm(activity, R.style.DialogTheme, activity.getResources().getString(R.string.tips), "是否确认打印" + printCount + "张", new DialogConfirm.ClickConfirmListener() {
                    @Override
                    public void clickConfirm() {
                        // Sends the create time and shelf life as the raw texts from the fields.
                        activity.getMainApplication().getPrintControl().printProductLabel(productDataList, createTime, shelfLife, printCount);
                        if (printListener != null) {
                            printListener.printSucceed();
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
            case R.id.tv_create_time: {
                isOnce = true;
                // The picker is built once, on the first tap, and starts on the current date.
                // Later taps reuse it, so it reopens on whatever date it last held.
                if (datePickerDialog == null) {
                    currCalendar = Calendar.getInstance();
                    datePickerDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                            if (isOnce) {
                                currCalendar.set(Calendar.YEAR, year);
                                currCalendar.set(Calendar.MONTH, monthOfYear);
                                currCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                // Only the date parts of currCalendar are changed; the time of day
                                // from when it was created stays, but the yyyy-MM-dd format drops
                                // it.
                                tvCreateTime.setText(FrameUtilDate.date2String(currCalendar.getTimeInMillis(), "yyyy-MM-dd"));
                                isOnce = false;
                            }
                        }
                    }, currCalendar.get(Calendar.YEAR), currCalendar.get(Calendar.MONTH), currCalendar.get(Calendar.DAY_OF_MONTH));
                }
                datePickerDialog.show();
            }
            break;
            default:
                break;
        }
    }

    public void show(FragmentManager manager, ArrayList<ProductData> productDataList) {
        // The list is copied after super.show, which works because the transaction runs later,
        // before onStart reads the list in initData.
        super.show(manager, null);
        this.productDataList.clear();
        this.productDataList.addAll(productDataList);
    }

    public void setPrintListener(PrintListener printListener) {
        this.printListener = printListener;
    }

    public interface PrintListener {
        void printSucceed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run again if the host activity restarts, and each time initData resets the
        // date, count and shelf life to their defaults.
        initData();
    }

    private void initData() {
        tvCreateTime.setText(FrameUtilDate.date2String(System.currentTimeMillis(), "yyyy-MM-dd"));
        etPrintCount.setText("1");
        // With an empty list the shelf-life field keeps whatever text it already had.
        if (productDataList != null && productDataList.size() > 0) {
            ProductData productData = productDataList.get(0);
            etShelfLife.setText(productData.getShelfLife());
        }
    }
}
