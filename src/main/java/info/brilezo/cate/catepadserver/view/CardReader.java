/*
 * Numeric field with the soft keyboard hidden that collects card digits typed by a reader and
 * reports them as one code. When the text reaches four characters, a pooled task waits 300 ms so
 * the remaining digits can arrive. On the UI thread it then passes the text to the listener if it
 * has the expected length, or an empty string otherwise, and clears the field.
 */
package info.brilezo.cate.catepadserver.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.frame.threads.BrilezoThreadManager;

import java.lang.ref.WeakReference;

public class CardReader extends EditText {
    /**
     * Weak so the view does not keep the activity alive; the constructors need a MainActivity
     * context, or the cast throws.
     */
    private WeakReference<MainActivity> weakReference;
    private ReaderListener readerListener;
    private int cardCodeLength;

    public interface ReaderListener {
        void readAction(String code);
    }

    public MainActivity getMainActivity(){
        return this.weakReference.get();
    }

    public CardReader(Context context) {
        super(context);
        this.weakReference=new WeakReference<>((MainActivity)context);
        init();
    }

    public CardReader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.weakReference=new WeakReference<>((MainActivity)context);
        init();
    }

    public CardReader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.weakReference=new WeakReference<>((MainActivity)context);
        init();
    }

    private void init(){
        // Default card length; codes of any other length are reported as empty.
        this.cardCodeLength = 8;

        this.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.getMainActivity().getMainApplication().getRestaurantWorker()
                .hideSoftInputMethod(this.getMainActivity(), this);
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires once per card because clearing the field resets the length to 0; for
                // example, eight digits arriving within 300 ms yield the full code, while six
                // yield "".
                if(editable.length()==4){
                    BrilezoThreadManager.getInstance().executeCached(()->{
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        CardReader.this.getMainActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CardReader.this.requestFocus();
                                String code=CardReader.this.getText().toString().trim();
                                if(code.length()!=CardReader.this.cardCodeLength){
                                    code="";
                                }
                                // There is no null check here, so setReaderListener must be called
                                // before a card is read.
                                CardReader.this.readerListener.readAction(code);
                                CardReader.this.setText("");
                            }
                        });
                    });
                }
            }
        });
    }

    public void setReaderListener(ReaderListener readerListener) {
        this.readerListener = readerListener;
    }

    public int getCardCodeLength() {
        return cardCodeLength;
    }

    public void setCardCodeLength(int cardCodeLength) {
        this.cardCodeLength = cardCodeLength;
    }
}
