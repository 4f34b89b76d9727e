/*
 * Shows a small dialog with name and phone fields; pressing the confirm button hands both trimmed
 * strings to the registered listener, and any handled click then closes the dialog. The caller
 * sets the listener with setOnPutOnConfirmListener before showing the dialog.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.cate.catepadserver.R;

public class DialogBuyerPutOn extends Dialog implements View.OnClickListener{

    private Button btnConfirm;
    private Button btnCancel;
    private EditText etName;
    private EditText etPhone;


    private OnPutOnConfirmListener onPutOnConfirmListener = null;

    public DialogBuyerPutOn(FrameActivity frameActivity, int themResId) {
        super(frameActivity, themResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_buyer);

        etPhone = (EditText) findViewById(R.id.btn_manage_status_sell);//手机号
        etName = (EditText) findViewById(R.id.btn_manage_status_null);//姓名
        btnConfirm = (Button) findViewById(R.id.btn_manage_cash_discount_cancel);//确定
        btnCancel = (Button) findViewById(R.id.btn_buyer_cancel);//取消

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        // Only the confirm id reaches the listener; the cancel button matches no case and falls
        // straight to dismiss.
        switch (view.getId()){
            case R.id.btn_manage_cash_discount_cancel:{
                if(onPutOnConfirmListener !=null){
                    // Name comes first, then phone; trimming can leave either one empty, and it is
                    // passed on as-is.
                    onPutOnConfirmListener.putOnListen(etName.getText().toString().trim(),etPhone.getText().toString().trim());
                }
                break;
            }
        }
        // Runs for every click this dialog handles, so both buttons close it.
        dismiss();
    }

    public void setOnPutOnConfirmListener(OnPutOnConfirmListener onPutOnConfirmListener) {
        this.onPutOnConfirmListener = onPutOnConfirmListener;
    }

    public interface OnPutOnConfirmListener{
        void putOnListen(String name, String phoneNumber);
    }
}
