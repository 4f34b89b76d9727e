/*
 * Shows a dialog fragment listing amounts per payment type for one order module, titled by a
 * module key. The caller passes the key and the list through show(). onCreateView finds the views,
 * onActivityCreated sizes the window and wires the adapter, and onStart picks the title and hands
 * the list to the adapter. show() assigns its arguments after starting the fragment transaction,
 * so they are read in onStart rather than in the earlier callbacks.
 */
package info.brilezo.cate.catepadserver.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.adapter.handover.PayTpeAmountAdapter;
import info.brilezo.cate.catepadserver.model.table.PayTypeAmount;
import info.brilezo.cate.catepadserver.utils.DensityUtils;

import java.util.ArrayList;

public class DialogOtherPayDetail extends DialogFragment implements View.OnClickListener {
    private static final String TAG = DialogOtherPayDetail.class.getSimpleName();
    private Button btnClose;
    private RecyclerView rvPayDetail;

    /**
     * Starts empty so the adapter built in initialize has a list; show() later replaces the
     * reference, and onStart gives the new list to the adapter.
     */
    private ArrayList<PayTypeAmount> payTypeAmounts = new ArrayList<>();
    private PayTpeAmountAdapter payTpeAmountAdapter;
    private TextView tvModuleKey;

    private String moduleKey = "";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is installed, which is why
        // this runs in onCreateView; the transparent background leaves only the inflated layout
        // visible.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        View view = inflater.inflate(R.layout.dialog_other_pay_detail, container, false);
        btnClose = (Button) view.findViewById(R.id.btn_dialog_close);
        rvPayDetail = (RecyclerView) view.findViewById(R.id.rv_other_pay_detail);
        tvModuleKey = (TextView) view.findViewById(R.id.tv_module_key);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getValue reads the dimension resources without converting them; complexToFloat yields
        // their number in their own unit, which dip2px treats as dp to get the window width and
        // height in pixels.
        TypedValue outValue = new TypedValue();
        TypedValue outValue1 = new TypedValue();
        ((MainActivity) getActivity())
                .getResources()
                .getValue(R.dimen.dp_700, outValue, true);
        ((MainActivity) getActivity())
                .getResources()
                .getValue(R.dimen.dp_400, outValue1, true);
        getDialog()
                .getWindow()
                .setLayout(DensityUtils.dip2px((MainActivity) getActivity(), TypedValue.complexToFloat(outValue.data)),
                        DensityUtils.dip2px((MainActivity) getActivity(),TypedValue.complexToFloat(outValue1.data))
                        );
        initialize();
    }

    private void initialize() {
        payTpeAmountAdapter = new PayTpeAmountAdapter((MainActivity) getActivity(), payTypeAmounts);
        rvPayDetail.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvPayDetail.setAdapter(payTpeAmountAdapter);
        btnClose.setOnClickListener(v -> DialogOtherPayDetail.this.dismiss());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    public void show(FragmentManager manager, String moduleKey, ArrayList<PayTypeAmount> payTypeAmounts) {
        // DialogFragment.show commits a transaction that runs later, so the fields set below are
        // in place before onStart reads them.
        super.show(manager, "");
        this.payTypeAmounts = payTypeAmounts;
        this.moduleKey = moduleKey;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any key other than the four listed, including the initial empty string when show() was
        // never called, gets the total label; a null key throws a NullPointerException here, since
        // switching on a null String does.
        switch (moduleKey) {
            case "eatIn":
                tvModuleKey.setText(getActivity().getResources().getString(R.string.label_eat_in_amount));
                break;
            case "takeOut":
                tvModuleKey.setText(getActivity().getResources().getString(R.string.label_take_out_amount));
                break;
            case "selfTake":
                tvModuleKey.setText(getActivity().getResources().getString(R.string.label_take_self_amount));
                break;
            case "appoint":
                tvModuleKey.setText(getActivity().getResources().getString(R.string.label_booking_amount));
                break;
            default:
                tvModuleKey.setText(getActivity().getResources().getString(R.string.label_total));
                break;
        }
        // Runs on each start, so the adapter shows the list most recently given to show().
        payTpeAmountAdapter.setDataList(payTypeAmounts);
    }
}
