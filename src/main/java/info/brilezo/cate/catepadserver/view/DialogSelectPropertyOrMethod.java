/*
 * A dialog for picking properties or cooking methods for one order line. A radio group switches
 * between the two modes, and each switch re-runs initData. initData shows one list and either
 * creates its adapter or refreshes the existing one. Callers give the data through show(parent,
 * child, product); plain show() reuses whatever was set before. Confirm adds up the property and
 * method prices of the parent's sub-entries into the parent, then tells the listener. Every other
 * way of closing reports a cancel.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.adapter.order.MethodGroupAdapter;
import info.brilezo.cate.catepadserver.control.adapter.order.PropertyGroupAdapter;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.model.table.ProductPropertyData;

import java.math.BigDecimal;
import java.util.List;

/**
 * The confirm and cancel buttons report through ClickListener. The overridden dismiss also reports
 * a cancel, so confirm closes through super.dismiss to avoid sending a cancel after the confirm.
 */
public class DialogSelectPropertyOrMethod extends Dialog implements View.OnClickListener {
    private MainActivity mainActivity;
    private ListView propertyListView;
    private ListView methodListView;
    private RadioGroup radioGroup;
    private Button btnConfirm, btnCancel;
    private TextView tvTitle;
    private int model=0;//0为属性模式，1为加做法模式。
    private ClickListener clickListener;
    private ProductData productData;
    private OrderDetailData parentOrderDetailData;
    /**
     * This is the line whose choices the adapters edit. parentOrderDetailData is the line whose
     * price totals are rebuilt on confirm.
     */
    private OrderDetailData childOrderDetailData;
    /**
     * Both adapters are created on first use and kept for later. Later shows pass new data through
     * setDatas instead of building new adapters.
     */
    private PropertyGroupAdapter propertyGroupAdapter;
    private MethodGroupAdapter methodGroupAdapter;
    public DialogSelectPropertyOrMethod(MainActivity mainActivity,int themeResId){
        super(mainActivity,themeResId);
        this.mainActivity=mainActivity;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_property_or_method);
        btnConfirm= (Button)findViewById(R.id.btn_add_confirm);
        btnCancel= (Button)findViewById(R.id.btn_add_cancel);
        propertyListView = findViewById(R.id.lv_property);
        methodListView = findViewById(R.id.lv_method);
        tvTitle=findViewById(R.id.tv_title);
        radioGroup=findViewById(R.id.rg_select_property_or_method);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // The default mode is checked before the listener is attached, so it does not run initData
        // while productData may still be null.
        radioGroup.check(R.id.rb_property);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId){
                case R.id.rb_property:
                    model=0;
                    break;
                case R.id.rb_method:
                    model=1;
                    break;
            }
            initData();
        });
    }
    /**
     * Needs productData to be set. Without it, the method shows an error toast, hides both lists
     * and closes through the overridden dismiss, which reports a cancel to the listener.
     */
    public void initData(){
       if(productData!=null){
           if(model==0){//属性
               propertyListView.setVisibility(View.VISIBLE);
               methodListView.setVisibility(View.GONE);
               List<ProductPropertyData> productPropertyDatas = productData.getProperties();
               // A null or empty property list only shows a toast. Any adapter already bound keeps
               // its old contents.
               if(productPropertyDatas!=null&&productPropertyDatas.size()>0){
                   if(propertyGroupAdapter==null){
                       propertyGroupAdapter=new PropertyGroupAdapter(mainActivity,childOrderDetailData,productData);
                       propertyListView.setAdapter(propertyGroupAdapter);
                   }else{
                       propertyGroupAdapter.setDatas(childOrderDetailData,productData);
                   }
               }else{
                   mainActivity.getFrameToastData().reset().setMessage("该菜品没有设置属性！");
                   mainActivity.showToast();
               }
           }else{//做法
               propertyListView.setVisibility(View.GONE);
               methodListView.setVisibility(View.VISIBLE);
               // Methods come from the application-wide list, not from the product. This mode
               // therefore does not depend on productData's own contents.
               if(mainActivity.getMainApplication().getProductMethodDatas()!=null&&mainActivity.getMainApplication().getProductMethodDatas().size()>0){
                   if(methodGroupAdapter==null){
                       methodGroupAdapter=new MethodGroupAdapter(mainActivity,mainActivity.getMainApplication().getProductMethodDatas(),childOrderDetailData);
                       methodListView.setAdapter(methodGroupAdapter);
                   }else{
                       methodGroupAdapter.setDatas(mainActivity.getMainApplication().getProductMethodDatas(),childOrderDetailData);
                   }
               }else{
                   mainActivity.getFrameToastData().reset().setMessage(mainActivity.getString(R.string.tips_subbranch_no_normal_method));
                   mainActivity.showToast();
               }
           }
       }else{
           mainActivity.getFrameToastData().reset().setMessage("数据异常！");
           mainActivity.showToast();
           propertyListView.setVisibility(View.GONE);
           methodListView.setVisibility(View.GONE);
           dismiss();
       }


    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling the superclass. No key press is consumed here, and
        // Dialog's own onKeyDown handling is skipped.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_add_confirm:{
                // Rebuilds the parent's totals from its sub-entries rather than adding to the old
                // values. For example, sub-entries with property prices 1.5 and 2 give the parent
                // 3.5, formatted by bigDecimal2String_2. Method prices are totalled the same way.
                if(parentOrderDetailData!=null){
                    BigDecimal totalPropertyPrice = BigDecimal.ZERO;
                    BigDecimal totalMethodPrice = BigDecimal.ZERO;
                    for(OrderDetailData orderDetailData:parentOrderDetailData.getOrderDetailDatas()){
                        totalPropertyPrice = totalPropertyPrice.add(FrameUtilBigDecimal.getBigDecimal(orderDetailData.getPropertyPrice()));
                        totalMethodPrice = totalMethodPrice.add(FrameUtilBigDecimal.getBigDecimal(orderDetailData.getMethodPrice()));
                    }
                    parentOrderDetailData.setPropertyPrice(FrameUtilBigDecimal.bigDecimal2String_2(totalPropertyPrice));
                    parentOrderDetailData.setMethodPrice(FrameUtilBigDecimal.bigDecimal2String_2(totalMethodPrice));
                }
                if(clickListener!=null){
                    clickListener.clickConfirm();
                }

                // Goes to super.dismiss so the overridden dismiss does not also send clickCancel.
                super.dismiss();
            }
            break;
            case R.id.btn_add_cancel:{

                if(clickListener!=null){
                    clickListener.clickCancel();
                }
                super.dismiss();
            }
            break;

        }
    }
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void show() {
        // Runs initData with the fields left from an earlier show(parent, child, product). If none
        // was ever made, productData is null and the dialog closes at once.
        super.show();
        initData();
    }

    @Override
    public void dismiss() {
        // Any dismissal not started by the confirm or cancel buttons, including the error path in
        // initData, is reported as a cancel.
        if(clickListener!=null){
            clickListener.clickCancel();
        }
        super.dismiss();
    }

    public void show(OrderDetailData parentOrderDetailData,OrderDetailData orderDetailData, ProductData productData) {
        // Uses super.show rather than this.show. That way initData runs only once, after the three
        // fields below hold the new data. On the first show, super.show also runs onCreate, so the
        // list views exist before initData uses them.
        super.show();
        this.productData = productData;
        this.parentOrderDetailData = parentOrderDetailData;
        this.childOrderDetailData = orderDetailData;
        initData();
    }

    public interface ClickListener{
        public void clickConfirm();
        public void clickCancel();
    }

}
