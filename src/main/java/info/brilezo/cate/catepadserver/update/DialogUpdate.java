/*
 * Shows a confirmation dialog for a program update and fills its title, version and HTML
 * description from UpdateManager's current update data each time show() runs. show() calls
 * super.show() first because the views are only created in onCreate, which runs on the first show.
 * Confirm opens DialogUpdateProgress to start the download, and both buttons then dismiss this
 * dialog.
 */
package info.brilezo.cate.catepadserver.update;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import info.brilezo.baseframework.control.FrameApplication;
import info.brilezo.cate.catepadserver.R;

/**
 * 此类描述的是：更新信息确认框
 */
public class DialogUpdate extends AlertDialog implements View.OnClickListener
{
    private FrameApplication application;
    // 标题
    private TextView tvTitle;
    // 描述
    private TextView tvDescription;
    // 取消
    private View btnCancel;

    public DialogUpdate(FrameApplication application)
    {
        // The dialog window is tied to application.getCurrentActivity() at construction, not at
        // show time.
        super(application.getCurrentActivity(), R.style.DialogTheme);
        this.application = application;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);

        findViewById(R.id.btn_update_confirm).setOnClickListener(this);
        btnCancel = findViewById(R.id.btn_update_cancel);
        tvTitle = (TextView) findViewById(R.id.tv_update_title);
        tvDescription = (TextView) findViewById(R.id.tv_update_description);

        btnCancel.setOnClickListener(this);

        // The back key and outside touches are ignored, so the buttons are the only way to close
        // the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btn_update_confirm)
        {
            // The progress dialog is shown before this dialog is dismissed, and both buttons fall
            // through to dismiss().
            new DialogUpdateProgress(application).show();
        }
        dismiss();
    }

    @Override
    public void show()
    {
        super.show();

        UpdateProgramData updateProgramData = UpdateManager.getInstance().getUpdateProgramData();
        if (updateProgramData != null)
        {
            tvTitle.setText(String.format("%s ( %s )", application.getString(R.string.update_title),
                    updateProgramData.getVersionName()));

            tvDescription.setMovementMethod(ScrollingMovementMethod.getInstance());
            // A blank description leaves the layout's own text in place.
            if (!updateProgramData.getDescription().trim().isEmpty())
                tvDescription.setText(Html.fromHtml(updateProgramData.getDescription()));

            // 重要更新不允许取消
            if (updateProgramData.getUpdateLevel() == UpdateManager.UPDATE_LEVEL_IMPORTANT)
                btnCancel.setVisibility(View.GONE);
            else
                btnCancel.setVisibility(View.VISIBLE);
        }
        else
        {
            // With no update data, cancel is hidden, so confirm is the only button left.
            tvTitle.setText("更新");
            tvDescription.setText(".....");
            btnCancel.setVisibility(View.GONE);
        }
    }
}
