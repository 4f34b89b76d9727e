/*
 * A dialog fragment that lists the device paths reported by GuestOfLedDisplay's serial port finder
 * in a five-column grid and closes on either button. onCreateView inflates the layout and finds
 * the views, and onActivityCreated sizes the window from two dimension resources. initialize then
 * fills the list and wires both buttons.
 */
package info.brilezo.cate.catepadserver.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import android_serialport_api.SerialPortFinder;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.adapter.dialog.SerialPortAdapter;
import info.brilezo.cate.catepadserver.control.presentation.GuestOfLedDisplay;
import info.brilezo.cate.catepadserver.utils.DensityUtils;

import java.util.ArrayList;

public class DialogSelectDisplaySerialPort extends DialogFragment implements View.OnClickListener{

    private  Button btnCancel,btnConfirm;
    private RecyclerView rvSerialPort;
    private ArrayList<String> serialPortList;
    private SerialPortAdapter serialPortAdapter;

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is set, which is why this
        // happens in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the inflated layout's own shapes show.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Passing false for attachToRoot leaves attaching the view to the DialogFragment.
        View view = inflater.inflate(R.layout.dialog_select_display_port_serial, container,false);
        btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        rvSerialPort = (RecyclerView) view.findViewById(R.id.rv_serial_port);
        return  view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both dimension resources are read as raw TypedValues, and complexToFloat gives their
        // number in the declared unit, not in pixels. DensityUtils.dip2px then turns those numbers
        // into the width and height passed to setLayout.
        TypedValue mainValue = new TypedValue();
        TypedValue secondValue = new TypedValue();
        ((MainActivity) getActivity()).getResources().getValue(R.dimen.dp_800, mainValue, true);
        ((MainActivity) getActivity()).getResources().getValue(R.dimen.dp_450, secondValue, true);
        getDialog().getWindow().setLayout(
                DensityUtils.dip2px((MainActivity) getActivity(), TypedValue.complexToFloat(mainValue.data)),
                DensityUtils.dip2px((MainActivity) getActivity(), TypedValue.complexToFloat(secondValue.data))
        );
        // initialize must run after onCreateView, since it uses rvSerialPort and both buttons
        // found there.
        initialize();
    }

    private void initialize(){
        MainActivity mainActivity = (MainActivity)getActivity();
        SerialPortFinder serialPortFinder = GuestOfLedDisplay.getInstance().getmSerialPortFinder();
        serialPortList = new ArrayList<>();
        // When GuestOfLedDisplay returns no finder, the list stays empty and the grid shows
        // nothing.
        if (serialPortFinder != null) {
            String[] serialPortArray = serialPortFinder.getAllDevicesPath();
            for (String serialPort : serialPortArray) {
                serialPortList.add(serialPort);
            }
        }

        serialPortAdapter = new SerialPortAdapter(mainActivity,serialPortList);
        // The paths are laid out in five columns that scroll vertically.
        rvSerialPort.setLayoutManager(new StaggeredGridLayoutManager(5,StaggeredGridLayoutManager.VERTICAL));
        rvSerialPort.setAdapter(serialPortAdapter);


        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        // Both buttons only dismiss the dialog.
        switch (v.getId()){
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_confirm:
                dismiss();
                break;
        }
    }
}
