/*
 * Dialog that collects a nickname, phone number and pickup time for a self-pickup order, checks
 * them and hands them to a registered listener. Callers open it with show(nickname, phone,
 * bookingTime). That call first shows the dialog, which runs onCreate on first display to find the
 * views and build the time picker, and then fills the fields. Confirm checks that the nickname is
 * not empty, that the phone number matches a mobile-number pattern, and that the pickup date is
 * less than four days ahead.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;

public class DialogSelfTakeNickNameInfo extends Dialog implements View.OnClickListener {
    private Button btnConfirm, btnCancel;
    private EditText etNickName,etOrderPhone;
    private TextView tvBookingTime;
    private MainActivity mainActivity = null;
    private String nickname;
    private String phone;
    private String bookingTime;
    private OnConfirmListener onConfirmListener;
    private DateTimePicker dateTimePicker;
    /**
     * The activity is kept for toasts and string resources, and as the context for the time
     * picker.
     */
    public DialogSelfTakeNickNameInfo(MainActivity mainActivity, int themeResId) {
        super(mainActivity, themeResId);
        this.mainActivity = mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_self_take_nickname_info);
        btnConfirm = (Button) findViewById(R.id.btn_self_take_confirm);
        btnCancel = (Button) findViewById(R.id.btn_self_take_cancel);
        tvBookingTime=(TextView)findViewById(R.id.tv_self_take_order_booking_time);
        etOrderPhone=(EditText)findViewById(R.id.et_book_phone);
        etNickName=(EditText)findViewById(R.id.et_self_take_order_nickname);
        etNickName.requestFocus();
        // The picker is given the booking-time view and a pattern with seconds, while initData's
        // default has no seconds. Both forms work because confirm reads only the first ten
        // characters, the date.
        dateTimePicker=new DateTimePicker(mainActivity,tvBookingTime,"yyyy-MM-dd HH:mm:ss");

        initControl();

    }

    public void initControl(){
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvBookingTime.setOnClickListener(this);
    }
    /**
     * bookingTime must not be null. If it is empty, the default is now plus 15 minutes (15*60000 =
     * 900000 ms), so at 10:00 the field shows 10:15.
     */
    private void initData() {
        etNickName.setText(nickname);
        etOrderPhone.setText(phone);
        if(bookingTime.isEmpty()){
            String default_booking_time= FrameUtilDate.date2String(System.currentTimeMillis()+15*60000,"yyyy-MM-dd HH:mm");
            tvBookingTime.setText(default_booking_time);
        }else{
            tvBookingTime.setText(bookingTime);
        }


    }

    /**
     * super.show() has to run before initData. On first display the views only exist after
     * onCreate, so filling them earlier would hit null fields.
     */
    public void show(String nickname,String phone,String bookingTime) {
        super.show();
        this.nickname = nickname;
        this.phone=phone;
        this.bookingTime = bookingTime;
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_self_take_confirm: {
                // An empty nickname shows a toast and stops. Later checks run only once earlier
                // ones pass.
                if (etNickName.getText().toString().isEmpty()) {
                    mainActivity.getFrameToastData()
                            .setMessage(mainActivity.getResources().getString(R.string.tips_input_nickname));
                    mainActivity.showToast();
                    etNickName.setText("");
                }else if(etOrderPhone.getText().toString().isEmpty()||!etOrderPhone.getText().toString()
                        .matches("^((13[0-9])" +
                                "|(15[0-35-9])" +
                                "|(18[0-9])" +
                                "|(14[579])" +
                                "|(17[0135678]))\\d{8}$")){
                    // Reached for an empty phone or one that is not 11 digits with an allowed
                    // prefix, such as 13x, 15x other than 154, or 145/147/149. The field is then
                    // cleared.
                    mainActivity.getFrameToastData()
                            .setMessage(mainActivity.getResources().getString(R.string.tips_input_correct_phone));
                    mainActivity.showToast();
                    etOrderPhone.setText("");
                }else{
                    //取餐时间差距大于4天不能下单
                    long time=FrameUtilDate.string2LongDate(tvBookingTime.getText().toString().substring(0,10),"yyyy-MM-dd");
                    long nTime=FrameUtilDate.string2LongDate(FrameUtilDate.date2String(System.currentTimeMillis(),"yyyy-MM-dd"),"yyyy-MM-dd");
                    // Both values are midnight of their dates, and 345600000 ms is 4 days. A
                    // pickup on the 13th placed on the 10th passes, but the 14th is rejected.
                    if((time-nTime)>=345600000L){
                        mainActivity.getFrameToastData().reset().setMessage("取餐时间大于当前时间4天，不能下单！");
                        mainActivity.showToast();
                    }else{
                        // The listener is optional, and the dialog closes whether or not one is
                        // set.
                        if(onConfirmListener!=null){
                            onConfirmListener.onConfirm(etNickName.getText().toString(),etOrderPhone.getText().toString(),tvBookingTime.getText().toString());
                        }
                        dismiss();
                    }
                }

            }
            break;
            case R.id.btn_self_take_cancel: {
                dismiss();
            }
            break;
            // Tapping the time text opens the picker instead of typing the time in.
            case R.id.tv_self_take_order_booking_time: {
                dateTimePicker.show();
            }
            break;
        }
    }

    public interface OnConfirmListener {
        public void onConfirm(String nickname,String phone,String bookingTime);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }
}
