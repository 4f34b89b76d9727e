// Stand-in for the Sunmi printer service's AIDL interface IWoyouService (device system service, not served by any registry): only a local implementation is reachable; the Sunmi printer service is not here. Callbacks (the SDK's ICallback) are passed as IInterface.
package woyou.aidlservice.jiuiv5;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IWoyouService extends IInterface {
    void sendRAWData(byte[] data, IInterface callback) throws RemoteException;

    void openDrawer(IInterface callback) throws RemoteException;

    void setAlignment(int alignment, IInterface callback) throws RemoteException;

    void printText(String text, IInterface callback) throws RemoteException;

    void lineWrap(int n, IInterface callback) throws RemoteException;

    void printColumnsText(String[] colsTextArr, int[] colsWidthArr, int[] colsAlign, IInterface callback) throws RemoteException;

    void printQRCode(String data, int moduleSize, int errorLevel, IInterface callback) throws RemoteException;

    void cutPaper(IInterface callback) throws RemoteException;

    abstract class Stub extends Binder implements IWoyouService {
        private static final String DESCRIPTOR = "woyou.aidlservice.jiuiv5.IWoyouService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** 只认得同进程的实现；远端的打印服务不存在时返回 null */
        public static IWoyouService asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IWoyouService ? (IWoyouService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
