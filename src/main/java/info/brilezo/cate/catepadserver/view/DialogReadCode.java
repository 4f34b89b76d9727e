/*
 * Waits for a card code from a CardReader and passes it to the ClickConfirmListener given to the
 * constructor. onCreate builds the views, adds a zero-size reader set for a code length of 10, and
 * focuses it. The reader callback either reports failure and refocuses, or reports success,
 * forwards the code and dismisses.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;

public class DialogReadCode extends Dialog implements View.OnClickListener{

    private MainActivity mainActivity;
    private CardReader cardReader;
    private Button btnConfirm,btnCancel;
    private TextView tvCardStatus;
	 private LinearLayout llBackground;

    public DialogReadCode(MainActivity mainActivity, int themeResId, ClickConfirmListener clickConfirmListener) {
        super(mainActivity, themeResId);
        this.mainActivity = mainActivity;
        this.clickConfirmListener = clickConfirmListener;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_read_code);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		tvCardStatus = (TextView) findViewById(R.id.tv_read_card_status);
		llBackground = (LinearLayout) findViewById(R.id.ll_background);

		btnConfirm.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

      cardReader = new CardReader(mainActivity);
      cardReader.setInputType(0);
      cardReader.setCardCodeLength(10);
      llBackground.addView(cardReader,0,0);

      cardReader.requestFocus();
      cardReader.setReaderListener((code)->{
         initCardReadStatus(code);
      });
   }

	private void initCardReadStatus(String  code) {
		// An empty code counts as a failed read. The status shows the failure text and is
		// disabled, and the reader gets focus back so another card can be read.
		if(code.equals("")){
			tvCardStatus.setText(R.string.tips_read_card_failure);
			tvCardStatus.setEnabled(false);
			cardReader.requestFocus();
		}else{
			tvCardStatus.setText(R.string.tips_read_card_success_1);
			tvCardStatus.setEnabled(true);
			// The listener is called without a null check, so the constructor must receive a
			// non-null one.
			this.clickConfirmListener.clickConfirm(code);
			dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips Dialog's own key handling for every key.
		return false;
	}

    private ClickConfirmListener clickConfirmListener;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_confirm:{
                // Confirm only closes the dialog. The code reaches the listener solely through the
                // reader callback.
                this.dismiss();
                break;
            }
            case R.id.btn_cancel:{
                this.dismiss();
                break;
            }
        }
    }


    /**
     * 弹窗监听
     */
    public interface ClickConfirmListener {
        public void clickConfirm(String code);
    }
}
