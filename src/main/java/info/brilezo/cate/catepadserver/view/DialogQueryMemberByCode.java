/*
 * Shows a scanner dialog that reads a member code and hands it to a listener. onCreateDialog
 * inflates the layout and keeps the cancel button and background container. onActivityCreated runs
 * after it, so both views already exist when it sizes the window and calls initialize to attach
 * the CodeScanner. onStart then runs on every start, clearing the scanner text and refocusing it.
 * A scan result goes to the ScanListener, if one is set, and the dialog then dismisses.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.utils.DensityUtils;

public class DialogQueryMemberByCode extends DialogFragment implements View.OnClickListener {

   private MainActivity activity;
   private CodeScanner codeScanner;
   private Button btnCancel;
   private LinearLayout llBackground;

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_scanner_code_for_member, null);
		btnCancel = (Button) view.findViewById(R.id.btn_cancel);
      llBackground = (LinearLayout) view.findViewById(R.id.ll_background);
		dialog.setContentView(view);
		return dialog;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast requires the host activity to be a MainActivity, which then serves as the
		// context for resources and for the scanner.
		activity = (MainActivity) getActivity();
      TypedValue widthValue = new TypedValue();
      TypedValue heightValue = new TypedValue();

      activity.getResources().getValue(R.dimen.dp_900,widthValue,true);
      activity.getResources().getValue(R.dimen.dp_600,heightValue,true);

      // complexToFloat keeps each dimension's number without its unit. dip2px then converts that
      // number to pixels, so the values act as dp sizes.
      float width = TypedValue.complexToFloat(widthValue.data);
      float height = TypedValue.complexToFloat(heightValue.data);

		getDialog().getWindow().setLayout(DensityUtils.dip2px(activity,width),DensityUtils.dip2px(activity,height));
      initialize();
	}

   private void initialize(){
      btnCancel.setOnClickListener(this);
      codeScanner = new CodeScanner(activity);
      // Added at index 0 with width and height 0, so the scanner takes no visible space but can
      // still hold focus.
      llBackground.addView(codeScanner,0,0);
      codeScanner.setInputType(0);
      codeScanner.setScannerListener((code)->{
         // The listener is optional, and the dialog closes after a scan whether or not one is set.
         if(this.scanListener!=null)scanListener.scanSucceed(code);
         this.dismiss();
      });
   }

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_cancel:
				this.dismiss();
				break;
		}
	}

	public void show(FragmentManager fragmentManager){
		super.show(fragmentManager,null);
	}

	@Override
	public void onStart() {
		super.onStart();
      initData();
	}

   private void initData() {
      codeScanner.setText("");
      codeScanner.requestFocus();
   }

   public void setScanListener(ScanListener scanListener) {
      this.scanListener = scanListener;
   }

   private ScanListener scanListener;

   public interface ScanListener{
      public void scanSucceed(String message);
   }
}
