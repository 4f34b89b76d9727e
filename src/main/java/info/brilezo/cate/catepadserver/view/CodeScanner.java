/*
 * Text field with the soft keyboard hidden that collects a scanner's typed input and reports it as
 * one code. When the text reaches five characters, a pooled task posts a delayed action on the
 * view, after 1500 ms or 2000 ms when longCode is set. That action reads and clears the text, then
 * passes any non-empty trimmed code to the listener, or shows a retry toast when nothing is left.
 */
package info.brilezo.cate.catepadserver.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.frame.threads.BrilezoThreadManager;

public class CodeScanner extends EditText {

    /**
     * Strong reference; the constructors cast the context and throw if it is not a MainActivity.
     */
    private MainActivity mainActivity;
    private ScannerListener scannerListener;
    /**
     * Selects the longer wait for long codes; set it through setLongCode before scanning.
     */
    private boolean longCode;
    private long endTime;
    private long startTime;

    public interface ScannerListener {
        void scanSucceed(String code);
    }

    public CodeScanner(Context context) {
        super(context);
        this.mainActivity = (MainActivity) context;
        init();
    }

    public CodeScanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mainActivity = (MainActivity) context;
        init();
    }

    public CodeScanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mainActivity = (MainActivity) context;
        init();
    }

    private void init() {
        this.mainActivity.getMainApplication().getRestaurantWorker().hideSoftInputMethod(this.mainActivity,
                this);
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String code = CodeScanner.this.getText().toString();
                // Triggers when the text is exactly five characters; clearing the field sets the
                // length back to zero, so the next scan triggers again. Unlike CardReader, the
                // final code gets no length check.
                if (code.length() == 5) {
                    BrilezoThreadManager.getInstance().executeCached(() -> {
                        long timeDelay = 1500;
                        if (CodeScanner.this.longCode) {
                            timeDelay = 2000;
                        }
                        // postDelayed runs the action on the UI thread, so the pooled task only
                        // schedules it.
                        CodeScanner.this.postDelayed(() -> {
                            CodeScanner.this.requestFocus();
                            String codeText = CodeScanner.this.getText().toString().trim();
                            CodeScanner.this.setText("");
                            if (codeText.isEmpty()) {
                                CodeScanner.this.mainActivity.getFrameToastData().reset()
                                        .setMessage("扫描失败！请重新扫码！");
                                CodeScanner.this.mainActivity.showToast();
                            } else {
                                // The listener is optional; without one, scans are read, cleared
                                // and discarded.
                                if (CodeScanner.this.scannerListener != null) {
                                    CodeScanner.this.scannerListener.scanSucceed(codeText);
                                }
                            }
                        }, timeDelay);
                    });
                }
            }
        });
    }

    public void setScannerListener(ScannerListener scannerListener) {
        this.scannerListener = scannerListener;
    }

    public void setLongCode(boolean longCode) {
        this.longCode = longCode;
    }
}
