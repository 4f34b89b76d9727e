/*
 * Holds one shared instance that forwards order screen updates to every registered
 * PresentationListener. The nested Holder creates the instance on the first getInstance call.
 * refresh, sync and refreshPackageProduct each pass their arguments to the listeners in
 * registration order. registerListener ignores a listener that is already present, and
 * existListener reports whether any listener is registered.
 */
package info.brilezo.cate.catepadserver.control.presentation;

import info.brilezo.cate.catepadserver.model.data.VoidCheckoutData;
import info.brilezo.cate.catepadserver.model.table.EatSubbranchCashRegisterSetting;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

import java.util.ArrayList;

public class OrderPresentationControl {
    /**
     * Registration order is delivery order; when the list is empty, every broadcast does nothing.
     */
    ArrayList<PresentationListener> presentationListeners = new ArrayList<PresentationListener>();

    public interface PresentationListener{
        void refresh(SubbranchTableData subbranchTableData, ArrayList<OrderDetailData> orderDetailDatas, OrderDetailData newOrderDetailData, VoidCheckoutData voidCheckoutData);

        void sync(EatSubbranchCashRegisterSetting eatSubbranchCashRegisterSetting);

        void refreshPackageProduct();
    }

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private OrderPresentationControl(){

    }

    /**
     * This nested class is loaded only on the first getInstance call, which is when the single
     * instance is created.
     */
    private static class Holder{
        private static final OrderPresentationControl orderPresentationControl = new OrderPresentationControl();
    }


    public static OrderPresentationControl getInstance(){
        return Holder.orderPresentationControl;
    }

    public void refresh(SubbranchTableData subbranchTableData, ArrayList<OrderDetailData> orderDetailDatas, OrderDetailData newOrderDetailData, VoidCheckoutData voidCheckoutData){
        for (PresentationListener presentationListener:presentationListeners){
            presentationListener.refresh(subbranchTableData,orderDetailDatas,newOrderDetailData,voidCheckoutData);

        }
    }

    public void sync(EatSubbranchCashRegisterSetting eatSubbranchCashRegisterSetting){
        for (PresentationListener presentationListener:presentationListeners){
            presentationListener.sync(eatSubbranchCashRegisterSetting);
        }
    }

    public void refreshPackageProduct(){
        for (PresentationListener presentationListener:presentationListeners){
            presentationListener.refreshPackageProduct();
        }
    }

    public void registerListener(PresentationListener presentationListener){
        // contains compares with equals, so registering the same listener twice keeps one entry
        // and it receives each event once.
        if (!presentationListeners.contains(presentationListener)){
            presentationListeners.add(presentationListener);
        }
    }

    public void unRegisterListener(PresentationListener presentationListener){
        // Removing a listener that is not registered does nothing.
        if (presentationListeners.contains(presentationListener)){
            presentationListeners.remove(presentationListener);
        }
    }

    public boolean existListener(){
        return presentationListeners.size()>0;
    }
}
