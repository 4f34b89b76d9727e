// Stand-in for the Landi EPT SDK's Printer (not served by any registry): print jobs are built as steps, but there is no printer device here, so printing fails with RequestException.
package com.landicorp.android.eptapi.device;

import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.service.MasterController;
import com.landicorp.android.eptapi.utils.QrCode;

import java.util.ArrayList;
import java.util.List;

public class Printer {
    private static final Printer instance = new Printer();
    private final String packageName = MasterController.getInstance().getDefaultAppName();

    private Printer() {
    }

    public static Printer getInstance() {
        return instance;
    }

    // 每个打印指令都交给设备服务；这里没有设备，请求会抛出 RequestException
    private void request(int code) throws RequestException {
        MasterController.getInstance().request(packageName, code, null, null);
    }

    /**
     * The format is ignored here, unlike the Landi SDK, where it sets the printer's fonts; the
     * call only sends a request, which the MasterController in this program rejects with
     * RequestException.
     */
    public void setFormat(Format format) throws RequestException {
        request(0);
    }

    /**
     * In these print methods the text, alignment, QR code, height and image data are ignored,
     * unlike the Landi SDK, which prints them; each only sends a request that MasterController
     * rejects here.
     */
    public void printText(String text) throws RequestException {
        request(1);
    }

    public void printText(Alignment alignment, String text) throws RequestException {
        request(1);
    }

    public void println(String text) throws RequestException {
        request(1);
    }

    public void printQrCode(Alignment alignment, QrCode qrCode, int height) throws RequestException {
        request(2);
    }

    public void printImageNew(Alignment alignment, byte[] imageData) throws RequestException {
        request(3);
    }

    public void cutPaper() throws RequestException {
        request(4);
    }

    public enum Alignment {
        LEFT, CENTER, RIGHT
    }

    public static class Format {
        public static final int ASC_DOT24x12 = 0;
        public static final int ASC_DOT16x8 = 1;
        public static final int ASC_SC1x1 = 0;
        public static final int ASC_SC2x2 = 1;
        public static final int ASC_SC3x3 = 2;
        public static final int HZ_DOT24x24 = 0;
        public static final int HZ_DOT16x16 = 1;
        public static final int HZ_SC1x1 = 0;
        public static final int HZ_SC2x2 = 1;
        public static final int HZ_SC3x3 = 2;
        private int ascSize, ascScale, hzSize, hzScale;

        public void setAscSize(int ascSize) {
            this.ascSize = ascSize;
        }

        public void setAscScale(int ascScale) {
            this.ascScale = ascScale;
        }

        public void setHzSize(int hzSize) {
            this.hzSize = hzSize;
        }

        public void setHzScale(int hzScale) {
            this.hzScale = hzScale;
        }
    }

    /** 打印任务中的一步 */
    public abstract static class Step {
        public abstract void doPrint(Printer printer) throws Exception;
    }

    /** 一次打印任务：先 doPrint，再依次执行各步 */
    public abstract static class Progress extends Step {
        private final List<Step> steps = new ArrayList<>();
        private boolean aborted;

        public abstract void onFinish(int code);

        public abstract void onCrash();

        public void addStep(Step step) {
            steps.add(step);
        }

        public void start() throws RequestException {
            aborted = false;
            Printer printer = getPrinter();
            try {
                doPrint(printer);
                for (Step step : steps) {
                    if (aborted) {
                        break;
                    }
                    step.doPrint(printer);
                }
            } catch (RequestException e) {
                throw e;
            } catch (Exception e) {
                onCrash();
                return;
            }
            onFinish(0);
        }

        protected Printer getPrinter() {
            return Printer.getInstance();
        }

        protected void abort() {
            aborted = true;
        }

        protected void resume() {
            aborted = false;
        }

        protected void onFlushError(int code) {
        }
    }
}
