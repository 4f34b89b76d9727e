/*
 * Drives a pinpad device from the command line: main builds one instance and passes its arguments
 * to run, which opens the device once and then calls the test method named by each argument, in
 * order. Each test method fills in fixed request objects (key handles, key and KAP configs, PIN
 * entry configs), calls one PinpadDevice operation and logs any output fields through the dump_
 * helpers at verbose level. All commands share the static device handle, so openPinpadDevice must
 * succeed before any of them runs. The PIN entry commands hand the device two listener objects,
 * which log each event or verification result they receive. testPinEntryCallback chains several
 * commands into one scenario and then blocks so that PIN entry events can still be delivered.
 */
package com.landicorp.pinpad;

import android.util.Log;

/**
 * Extends Thread, but run(String[]) is an overload, not Thread.run(); main calls it directly, so
 * every command runs on the calling thread and no new thread is started.
 */
public class PinpadTest extends Thread {
    /**
     * Pinpad Tester.
     *
     */
    private static final String TAG = "PinpadTest";
    /**
     * Passed to PinpadDevice.openDevice in openPinpadDevice; the log line there prints a fixed
     * label, not this value.
     */
    private static final String IPP_DEV_NAME = "";
    /**
     * Static, so every instance shares one handle. It is assigned only in openPinpadDevice, and
     * every command method except getAllPinpadInfo dereferences it, so openPinpadDevice must run
     * before any of them; run does this before its loop.
     */
    private static PinpadDevice mPinpadDevice;
    /**
     * Starts at 0 and is set to 1 by PinEntryEventListenerTest each time an event arrives; nothing
     * in the class sets it back to 0.
     */
    private int isGetEvent = 0;

    /**
     * D, I, E and W write to standard error with a one-letter level prefix, unlike the dump_
     * helpers, which go to the Android log.
     */
    private static void D(String msg) {
        System.err.println("D/PinpadTest: " + msg);
    }

    private static void I(String msg) {
        System.err.println("I/PinpadTest: " + msg);
    }

    private static void E(String msg) {
        System.err.println("E/PinpadTest: " + msg);
    }

    private static void W(String msg) {
        System.err.println("W/PinpadTest: " + msg);
    }

    private static void showUsage() {
        System.err.println("please specify a valid test item!");
    }

    /**
     * Runs from onOfflinePinVerified and logs the APDU return value and both status words of an
     * offline PIN check.
     */
    private static void dump_OfflinePinVerifyResult(OfflinePinVerifyResult result){
        Log.v(TAG, "dump_OfflinePinVerifyResult:mAPDURet = " + result.mAPDURet);
        Log.v(TAG, "dump_OfflinePinVerifyResult:mSW1 = " +result.mSW1);
        Log.v(TAG, "dump_OfflinePinVerifyResult:mSW2 = " +result.mSW2);
    }

    private static void dump_PinEntryEvent(PinEntryEvent event){
        Log.v(TAG, "dump_PinEntryEvent:mWorkMode = " + event.mWorkMode);
        Log.v(TAG, "dump_PinEntryEvent:mState = " + event.mState);
        Log.v(TAG, "dump_PinEntryEvent:mPinNumInputed = " + event.mPinNumInputed);
        Log.v(TAG, "dump_PinEntryEvent:mKeyCode = " + event.mKeyCode);
        // Logs one line per PIN block byte, cast to char, so the bytes appear as characters rather
        // than numbers.
        for(int i = 0 ; i < event.mPinBlock.length ; i++){
            Log.v(TAG, "dump_PinEntryEvent:mPinBlock = " + (char)event.mPinBlock[i]);
        }
    }

    private static void dump_getAllPinpadInfo(IntWraper devsNum, PinpadInfo[] pinpadInfoList){
        Log.v(TAG, "dump_getAllPinpadInfo:devsNum = " + devsNum.mIntValue);
        // The loop is bounded by the count the device reported, not by the array length.
        // getAllPinpadInfo supplies only three entries, so the count must be at most 3 for the
        // indexing to stay in range.
        for(int i = 0 ; i < devsNum.mIntValue ; i++){
            dump_getPinpadInfo(pinpadInfoList[i]);
        }
    }

    private static void dump_getPinpadInfo(PinpadInfo pinpadInfo){
        Log.v(TAG, "dump_getPinpadInfo:mHwType = " + pinpadInfo.mHwType);
        Log.v(TAG, "dump_getPinpadInfo:mPinEntryWay = " + pinpadInfo.mPinEntryWay);
        Log.v(TAG, "dump_getPinpadInfo:mDevName = " + pinpadInfo.mDevName);
        Log.v(TAG, "dump_getPinpadInfo:mDevDesc = " + pinpadInfo.mDevDesc);
        for(int i = 0 ; i < pinpadInfo.mSerialNum.length ; i++){
            Log.v(TAG, "dump_getPinpadInfo:mSerialNum = " + pinpadInfo.mSerialNum[i]);
        }
        for(int i = 0 ; i < pinpadInfo.mVendorSn.length ; i++){
            Log.v(TAG, "dump_getPinpadInfo:mVendorSn = " + pinpadInfo.mVendorSn[i]);
        }
        // Descends into the four nested structures of PinpadInfo, so one call logs version,
        // feature, config and capacity data together.
        dump_getPinpadVer(pinpadInfo.mPinpadVer);
        dump_getPinpadFeatures(pinpadInfo.mPinpadFeatures);
        dump_getPinpadCfg(pinpadInfo.mPinpadCfg);
        dump_getPinpadCapacityInfo(pinpadInfo.mPinpadCapacityInfo);
    }
    private static void dump_getPinpadVer(PinpadInfo.PinpadVer pinpadVer){
        Log.v(TAG, "" + pinpadVer.mHwVer);
        Log.v(TAG, "dump_getPinpadVer:mBootVer = " + pinpadVer.mBootVer);
        Log.v(TAG, "" + pinpadVer.mCtrlVer);
        Log.v(TAG, "dump_getPinpadVer:mUserVer = " + pinpadVer.mUserVer);
        Log.v(TAG, "dump_getPinpadVer:mPreInstalledSwVer = " + pinpadVer.mPreInstalledSwVer);
    }
    private static void dump_getPinpadFeatures(PinpadInfo.PinpadFeatures pinpadFeatures){
        Log.v(TAG, "dump_getPinpadFeatures:mCanSupportMkSkKeySys = " + pinpadFeatures.mCanSupportMkSkKeySys);
        Log.v(TAG, "dump_getPinpadFeatures:mCanSupportDukptKeySys = " + pinpadFeatures.mCanSupportDukptKeySys);
        Log.v(TAG, "dump_getPinpadFeatures:mCanSupportFixedKeyKeySys = " + pinpadFeatures.mCanSupportFixedKeyKeySys);
    }

    private static void dump_getPinpadCfg(PinpadCfg pinpadCfg){
        Log.v(TAG, "dump_getPinpadCfg:mDoesEnterKeyClearDisplay = " + pinpadCfg.mDoesEnterKeyClearDisplay);
        Log.v(TAG, "dump_getPinpadCfg:mEnableKeyTone = " + pinpadCfg.mEnableKeyTone);
    }

    private static void dump_getPinpadCapacityInfo(PinpadInfo.PinpadCapacityInfo pinpadCapacityInfo){
        Log.v(TAG, "dump_getPinpadCapacityInfo:mMaxKapsNum = " + pinpadCapacityInfo.mMaxKapsNum);
        Log.v(TAG, "dump_getPinpadCapacityInfo:mExistentKapsNum = " + pinpadCapacityInfo.mExistentKapsNum);
        Log.v(TAG, "dump_getPinpadCapacityInfo:mMaxSymmetricKeysNum = " + pinpadCapacityInfo.mMaxSymmetricKeysNum);
        Log.v(TAG, "dump_getPinpadCapacityInfo:mStoredSymmetricKeysNum = " + pinpadCapacityInfo.mStoredSymmetricKeysNum);
        Log.v(TAG, "dump_getPinpadCapacityInfo:mMaxAsymmetricKeysNum = " + pinpadCapacityInfo.mMaxAsymmetricKeysNum);
        Log.v(TAG, "dump_getPinpadCapacityInfo:mStoredAsymmetricKeysNum = " + pinpadCapacityInfo.mStoredAsymmetricKeysNum);
    }

    private static void dump_generateKey(IntWraper outLen , byte[] outData){
        Log.v(TAG, "dump_generateKey:outLen = " + outLen.mIntValue);
        // Logs all of outData, whatever outLen says. Bytes the device did not write still show the
        // 0x30 fill from generateKey, so compare the count against outLen.
        for(int i = 0; i < outData.length ; i++){
            Log.v(TAG, "dump_generateKey:outData = " + (char)outData[i]);
        }
    }

    /**
     * Logs the handle that was queried as well as the result, so the log shows which key the
     * existence flag and KeyInfo refer to.
     */
    private static void dump_checkKey(KeyHandle keyhandle, BooleanWraper isExistent, KeyInfo keyInfo){
        Log.v(TAG, "dump_checkKey:isExistent = " + isExistent.mBooleanValue);
        dump_KeyHandle(keyhandle);
        dump_KeyInfo(keyInfo);
    }

    private static void dump_KeyHandle(KeyHandle keyhandle){
        Log.v(TAG, "dump_KeyHandle:mKeySystem = " + keyhandle.mKeySystem);
        Log.v(TAG, "dump_KeyHandle:mKeyId = " + keyhandle.mKeyId);
        dump_KapId(keyhandle.mKapId);
    }
    private static void dump_KapId(KapId kapId){
        Log.v(TAG, "" + kapId.mRegionId);
        Log.v(TAG, "" + kapId.mKapNum);
    }
    private static void dump_KeyInfo(KeyInfo keyInfo){
        Log.v(TAG, "dump_KeyInfo:mCreatedByPinpad = " + keyInfo.mCreatedByPinpad);
        dump_keyCfg(keyInfo.mCfg);
    }
    private static void dump_keyCfg(KeyCfg keyCfg){
        Log.v(TAG, "dump_keyCfg:mKeyUsage = " + keyCfg.mKeyUsage);
        Log.v(TAG, "dump_keyCfg:mKeyAlgorithm = " + keyCfg.mKeyAlgorithm);
        Log.v(TAG, "dump_keyCfg:mModeOfUse = " + keyCfg.mModeOfUse);
        Log.v(TAG, "dump_keyCfg:mVersionNumber = " + keyCfg.mVersionNumber);
        Log.v(TAG, "dump_keyCfg:mExportability = " + keyCfg.mExportability);
    }

    /**
     * Each of the three key-system configs is reached through its mBase, so only the shared mdummy
     * field is logged for each one.
     */
    private static void dump_KapCfg(KapCfg kapCfg){
        Log.v(TAG, "dump_KapCfg:mSimplestEncKeyFmt = " + kapCfg.mSimplestEncKeyFmt);
        dump_KeySystemCfg(kapCfg.mMkSkCfg.mBase);
        dump_KeySystemCfg(kapCfg.mDukptCfg.mBase);
        dump_KeySystemCfg(kapCfg.mFixedKeyCfg.mBase);
    }

    private static void dump_KeySystemCfg(KeySystemCfg keySystemCfg){
        Log.v(TAG, "dump_KeySystemCfg:mdummy = " + keySystemCfg.mdummy);
    }

    private static void dump_KapInfo(KapInfo kapInfo){
        Log.v(TAG, "dump_KapInfo:mLabel = " + kapInfo.mLabel);
        Log.v(TAG, "dump_KapInfo:mKapMode = " + kapInfo.mKapMode);
        Log.v(TAG, "dump_KapInfo:mKeysNum = " + kapInfo.mKeysNum);
        Log.v(TAG, "dump_KapInfo:mSavedSymmetricKeysNum = " + kapInfo.mSavedSymmetricKeysNum);
        Log.v(TAG, "dump_KapInfo:mSavedAsymmetricKeysNum = " + kapInfo.mSavedAsymmetricKeysNum);
        // Each of these three calls also logs its own mCfg.mBase, and dump_KapCfg then logs the
        // three bases of the KAP-level config, so one KapInfo produces six mdummy lines.
        dump_MkSkInfo(kapInfo.mMkSkInfo);
        dump_DukptInfo(kapInfo.mDukptInfo);
        dump_FixedKeyInfo(kapInfo.mFixedKeyInfo);
        dump_KapCfg(kapInfo.mCfg);
    }

    private static void dump_MkSkInfo(KapInfo.MkSkInfo mkskInfo){
        dump_KeySystemInfo(mkskInfo.mBase);
        dump_KeySystemCfg(mkskInfo.mCfg.mBase);
    }
    private static void dump_DukptInfo(KapInfo.DukptInfo dukptInfo){
        dump_KeySystemInfo(dukptInfo.mBase);
        dump_KeySystemCfg(dukptInfo.mCfg.mBase);
    }

    private static void dump_FixedKeyInfo(KapInfo.FixedKeyInfo fixexKeyInfo){
        dump_KeySystemInfo(fixexKeyInfo.mBase);
        dump_KeySystemCfg(fixexKeyInfo.mCfg.mBase);
    }

    private static void dump_KeySystemInfo(KapInfo.KeySystemInfo keySystemInfo){
        Log.v(TAG, "dump_KeySystemInfo:mKeysNum = " + keySystemInfo.mKeysNum);
    }

    private static void dump_PinEntryInfo(PinEntryInfo pinEntryInfo){
        Log.v(TAG, "dump_PinEntryInfo:mKeyCode = " + pinEntryInfo.mKeyCode);
        Log.v(TAG, "dump_PinEntryInfo:mPinNumInputed = " + pinEntryInfo.mPinNumInputed);
        Log.v(TAG, "dump_PinEntryInfo:mState = " + pinEntryInfo.mState);
        Log.v(TAG, "dump_PinEntryInfo:mWorkMode = " + pinEntryInfo.mWorkMode);
        // Like dump_PinEntryEvent, but for the polled PinEntryInfo; each PIN block byte is printed
        // as a character on its own line.
        for(int i = 0 ; i < pinEntryInfo.mPinBlock.length ; i++){
            Log.v(TAG, "dump_PinEntryInfo:mPinBlock = " + (char)pinEntryInfo.mPinBlock[i]);
        }
    }

    public static void main(String[] args) {
        try {
            // Calls run on the current thread. Any exception a command throws escapes the argument
            // loop, so the commands after it do not run.
            new PinpadTest().run(args);
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException prints the usage text and the message, then falls
            // through to exit status 0 below.
            showUsage();
            System.err.println("Error: " + e.getMessage());
        } catch (Exception e) {
            // Any other exception is printed and the process exits with status 1 before the normal
            // exit is reached.
            System.err.println(e.toString());
            System.exit(1);
        }
        // Exit status 0 after run returns, even when a command's return code showed an error,
        // because run discards those codes.
        System.exit(0);
    }

    public void run(String[] args) throws Exception {
        System.err.println("input:length=" + args.length);

        // With no arguments the device is never opened, and only the usage text is printed.
        if (args.length > 0) {
            // Opened once for the whole argument list, so a closePinpadDevice argument affects
            // every command listed after it.
            openPinpadDevice();
            // An invalid handle stops processing before any command runs. The message goes to
            // standard error through D.
            if (!mPinpadDevice.isValid()) {
                D("run() : failed to open IPP");
                return;
            }
            // Arguments run strictly in the order given, which lets one invocation build a
            // sequence such as createKap, getKapInfo, deleteKap.
            for (int i = 0; i < args.length; i++) {
                String cmd = args[i];
                // The checks are independent ifs rather than else-if, so each argument is compared
                // with every command name. Names that match nothing are skipped without a message,
                // and every return code is dropped here.
                if (cmd.equals("getAllPinpadInfo")) {
                    getAllPinpadInfo();
                }
                if (cmd.equals("closePinpadDevice")) {
                    closePinpadDevice();
                }
                if (cmd.equals("setPinpadCfg")) {
                    setPinpadCfg();
                }
                if (cmd.equals("resetPinpad")) {
                    resetPinpad();
                }
                if (cmd.equals("formatPinpad")) {
                    formatPinpad();
                }
                if (cmd.equals("getPinpadInfo")) {
                    getPinpadInfo();
                }
                if (cmd.equals("setPinpadSerialNum")) {
                    setPinpadSerialNum();
                }
                if (cmd.equals("dispPinpad")) {
                    dispPinpad();
                }
                if (cmd.equals("locatePinpadLcd")) {
                    locatePinpadLcd();
                }
                if (cmd.equals("pinpadBeep")) {
                    pinpadBeep();
                }
                if (cmd.equals("getRandom")) {
                    getRandom();
                }
                if (cmd.equals("loadEncKey")) {
                    loadEncKey();
                }
                if (cmd.equals("generateKey")) {
                    generateKey();
                }
                if (cmd.equals("checkKey")) {
                    checkKey();
                }
                if (cmd.equals("loadDukptInitialKeyFromKap")) {
                    loadDukptInitialKeyFromKap();
                }
                if (cmd.equals("deleteKey")) {
                    deleteKey();
                }
                if (cmd.equals("")) {
                    getKcv();
                }
                if (cmd.equals("macInit")) {
                    macInit();
                }
                if (cmd.equals("macLoadData")) {
                    macLoadData();
                }
                if (cmd.equals("macGenerate")) {
                    macGenerate();
                }
                if (cmd.equals("macVerify")) {
                    macVerify();
                }
                if (cmd.equals("calculateDes")) {
                    calculateDes();
                }
                if (cmd.equals("encryptMagTrackData")) {
                    encryptMagTrackData();
                }
                if (cmd.equals("getExistentKapIds")) {
                    getExistentKapIds();
                }
                if (cmd.equals("createKap")) {
                    createKap();
                }
                if (cmd.equals("deleteKap")) {
                    deleteKap();
                }
                if (cmd.equals("deleteAllKaps")) {
                    deleteAllKaps();
                }
                if (cmd.equals("eraseAllKeysWithinKap")) {
                    eraseAllKeysWithinKap();
                }
                if (cmd.equals("formatKap")) {
                    formatKap();
                }
                if (cmd.equals("setKapCfg")) {
                    setKapCfg();
                }
                if (cmd.equals("setKapAuthenData")) {
                    setKapAuthenData();
                }
                if (cmd.equals("switchKapToWorkMode")) {
                    switchKapToWorkMode();
                }
                if (cmd.equals("getKapMode")) {
                    getKapMode();
                }
                if (cmd.equals("loadPlainTextKey")) {
                    loadPlainTextKey();
                }
                if (cmd.equals("loadPlainTextKeyWithAuthen")) {
                    loadPlainTextKeyWithAuthen();
                }
                if (cmd.equals("getKapInfo")) {
                    getKapInfo();
                }
                if (cmd.equals("getExistentKeyIdsInKeySystem")) {
                    getExistentKeyIdsInKeySystem();
                }
                if (cmd.equals("startPinEntry")) {
                    startPinEntry();
                }
                if (cmd.equals("startTouchScreenPinEntry")) {
                    startTouchScreenPinEntry();
                }
                if (cmd.equals("cancelPinEntry")) {
                    cancelPinEntry();
                }
                if (cmd.equals("injectPinEntryFuncKey")) {
                    injectPinEntryFuncKey();
                }
                if (cmd.equals("getPinEntryInfo")) {
                    getPinEntryInfo();
                }
                if (cmd.equals("startPinEntryAndVerifyWithIcCard")) {
                    startPinEntryAndVerifyWithIcCard();
                }
                if (cmd.equals("startTouchScreenPinEntryAndVerifyWithIcCard")) {
                    startTouchScreenPinEntryAndVerifyWithIcCard();
                }
                if (cmd.equals("testPinEntryCallback")) {
                    testPinEntryCallback();
                }
            }

        } else {
            showUsage();
        }
    }

    // PinpadDevice openDevice(String deviceName)
    public int openPinpadDevice() {
        Log.v(TAG, "openPinpadDevice:name=IPP");
        // The result is stored in the shared static field. The method returns 0 whatever happened,
        // so run checks success through isValid instead.
        mPinpadDevice = PinpadDevice.openDevice(IPP_DEV_NAME);
        return 0;
    }

    public int getAllPinpadInfo(){
        Log.v(TAG, "getAllPinpadInfo");
        IntWraper mIntWraper = new IntWraper();
        // The array is preallocated with three objects so the device call can fill them in place.
        // It caps how many devices can be dumped (see dump_getAllPinpadInfo).
        PinpadInfo[] pinpadInfoList = new PinpadInfo[3];
        for(int i = 0 ; i < pinpadInfoList.length ; i++)
            pinpadInfoList[i] = new PinpadInfo();
        // Static call, so it works without the handle that openPinpadDevice opened.
        int ret =  PinpadDevice.getAllPinpadsInfo(mIntWraper, pinpadInfoList);
        dump_getAllPinpadInfo(mIntWraper, pinpadInfoList);
        return ret;
    }

    public void closePinpadDevice(){
        Log.v(TAG, "closePinpadDevice");
        mPinpadDevice.closeDevice();
    }

    public int setPinpadCfg(){
        Log.v(TAG, "setPinpadCfg");
        PinpadCfg pinpadCfg = new PinpadCfg();
        pinpadCfg.mDoesEnterKeyClearDisplay = true;
        pinpadCfg.mEnableKeyTone = true;
        // Sets both flags true, while resetPinpad passes a config with both false, so the two
        // commands apply opposite settings.
        return mPinpadDevice.setPinpadCfg(pinpadCfg);
    }

    public int resetPinpad(){
        Log.v(TAG, "resetPinpad");
        PinpadCfg pinpadCfg = new PinpadCfg();
        pinpadCfg.mDoesEnterKeyClearDisplay = false;
        pinpadCfg.mEnableKeyTone = false;
        return mPinpadDevice.resetPinpad(pinpadCfg);
    }

    public int formatPinpad(){
        Log.v(TAG, "formatPinpad");
        return mPinpadDevice.formatPinpad();
    }

    public int getPinpadInfo(){
        Log.v(TAG, "getPinpadInfo");
        PinpadInfo pinpadInfo = new PinpadInfo();
        int ret = mPinpadDevice.getPinpadInfo(pinpadInfo);
        dump_getPinpadInfo(pinpadInfo);
        return ret;
    }
    public int setPinpadSerialNum(){
        Log.v(TAG, "setPinpadSerialNum");
        // Sends a zero-length serial number.
        byte[] inputSerialNum= new byte[0];
        return mPinpadDevice.setPinpadSerialNum(inputSerialNum);
    }

    public int dispPinpad(){
        String dispBuf = "";
        int line = 10;
        Log.v(TAG, "dispPinpad");
        return mPinpadDevice.dispPinpad(line, dispBuf);
    }

    public int locatePinpadLcd(){
        int offset = 500;
        Log.v(TAG, "locatePinpadLcd");
        // Sends an offset of 500.
        return mPinpadDevice.locatePinpadLcd(offset);
    }

    public int pinpadBeep(){
        int beepTimeInMs = 500;
        Log.v(TAG, "pinpadBeep");
        // Requests a 500 ms beep.
        return mPinpadDevice.pinpadBeep(beepTimeInMs);
    }

    public int getRandom(){
        Log.v(TAG, "getRandom");
        int len = 20;
        // len and the buffer size are both 20. Change them together, or the device call and the
        // logging loops no longer cover the same bytes.
        byte[] randomBuf = new byte[20];
        for(int i=0;i<len;i++)
        {
            // The buffer is filled with '1' and logged before the call, so the second log shows
            // which bytes the device replaced. Any byte still '1' was either left untouched or
            // really was '1'.
            randomBuf[i]=(byte)'1';
            Log.v(TAG, "getRandom,data=" + (char)randomBuf[i]);
        }
        int ret = mPinpadDevice.getRandom(len,randomBuf);
        for(int i=0;i<len;i++)
        {
            Log.v(TAG, "getRandom,data=" + (char)randomBuf[i]);
        }
        return ret;
    }

    public int loadEncKey(){
        Log.v(TAG, "loadEncKey");
        KeyHandle srcKeyHandle = new KeyHandle();
        KeyHandle dstKeyHandle = new KeyHandle();
        // Source key: id 16 in KAP (0,0), key system 0. This is the slot loadPlainTextKey writes
        // to and checkKey and getKcv read, so that key must be loaded before this one.
        srcKeyHandle.mKapId.mRegionId = 0;
        srcKeyHandle.mKapId.mKapNum = 0;
        srcKeyHandle.mKeyId = 16;
        srcKeyHandle.mKeySystem = 0;
        dstKeyHandle.mKapId.mRegionId = 0;
        dstKeyHandle.mKapId.mKapNum = 0;
        // Destination id 19 + 4 = 23 in the same KAP. startPinEntry uses the same id for its PIN
        // key, and testPinEntryCallback reads the KCV of id 16 + 7 = 23, so this load is what
        // gives those steps their key.
        dstKeyHandle.mKeyId = 19 + 4;
        dstKeyHandle.mKeySystem = 0;
        int encKeyFmt = 0;
        KeyCfg keyCfg = new KeyCfg((byte)(0x14),'T','E',(byte)(0x00),(byte)(78));
        // A 16-byte value, the same bytes loadPlainTextKey loads as plaintext, passed here in
        // encrypted form with format 0.
        byte[] encKeyVal = {(byte)0x0a,(byte)0x0b,(byte)0x0c,(byte)0x0d,(byte)0x0a,(byte)0x0b,(byte)0x0c,(byte)0x0d,(byte)0x0a,(byte)0x0b,(byte)0x0c,(byte)0x0d,(byte)0x0a,(byte)0x0b,(byte)0x0c,(byte)0x0d};
        return mPinpadDevice.loadEncKey(srcKeyHandle, dstKeyHandle, encKeyFmt, keyCfg, encKeyVal);
    }

    public int generateKey(){
        Log.v(TAG, "generateKey");
        // The constructor values are set first; the KAP region and number are then overwritten
        // below, giving (1,2) for the superior key and (3,4) for the expected key.
        KeyHandle superiorKeyHandle = new KeyHandle(0,1);
        KeyHandle expectedHandle = new KeyHandle(1,0);
        superiorKeyHandle.mKapId.mRegionId = 1;
        superiorKeyHandle.mKapId.mKapNum = 2;
        expectedHandle.mKapId.mRegionId = 3;
        expectedHandle.mKapId.mKapNum = 4;

        IntWraper outLen = new IntWraper();
        byte[] inData = new byte[0];
        // 20 output bytes filled with 0x30 (ASCII '0'), so dump_generateKey can show which bytes
        // the device overwrote.
        byte[] outData = new byte[20];
        for(int i=0;i<outData.length;i++)
		{
			outData[i]=(byte)0x30;
		}

        KeyCfg keyCfg = new KeyCfg((byte)(0x01),'A','C',(byte)(0x00),(byte)(83));
        int ret = mPinpadDevice.generateKey((char)4, superiorKeyHandle, inData, keyCfg, expectedHandle, outLen, outData);
        // The return code is passed back only after both outputs are logged, whatever its value.
        dump_generateKey(outLen,outData);
        return ret;
    }

    public int checkKey(){
        Log.v(TAG, "checkKey");
        KeyHandle keyHandle = new KeyHandle();
        // Queries key 16 in KAP (0,0), the key that loadPlainTextKey loads, so after that command
        // isExistent shows whether the load worked.
        keyHandle.mKeyId = 16;
        keyHandle.mKeySystem = 0;
        keyHandle.mKapId.mRegionId = 0;
        keyHandle.mKapId.mKapNum = 0;
        BooleanWraper isExistent = new BooleanWraper();
        KeyInfo keyInfo = new KeyInfo(true);
        int ret = mPinpadDevice.checkKey(keyHandle, isExistent, keyInfo);
        // The out-parameters are logged whatever the return code is, so on failure the values
        // shown may be whatever the objects held before the call.
        dump_checkKey(keyHandle, isExistent, keyInfo);
        return ret;
    }

    public int loadDukptInitialKeyFromKap(){
        Log.v(TAG, "loadDukptInitialKeyFromKap");
        KapId kapId = new KapId(0, 65535);
        int srcKeyId = 5;
        byte[] keyData = new byte[0];
        return mPinpadDevice.loadDukptInitialKeyFromKap(kapId, srcKeyId, keyData);
    }

    public int deleteKey(){
        Log.v(TAG, "deleteKey");
        // The constructor values are followed by explicit assignments that produce key 1, system
        // 2, KAP (4,5). deleteKey, macInit, calculateDes, encryptMagTrackData,
        // loadPlainTextKeyWithAuthen and the touch-screen and IC-card PIN entries all end up with
        // these same field values.
        KeyHandle keyHandle = new KeyHandle(0,1);
        keyHandle.mKeyId = 1;
        keyHandle.mKeySystem = 2;
        keyHandle.mKapId.mRegionId = 4;
        keyHandle.mKapId.mKapNum = 5;
        return mPinpadDevice.deleteKey(keyHandle);
    }

    public int getKcv(){
        Log.v(TAG, "");
        // Same key as checkKey (id 16, system 0, KAP (0,0)). testPinEntryCallback cannot reuse
        // this method for key 23, so it repeats these steps with a different id.
        KeyHandle keyHandle = new KeyHandle();
        keyHandle.mKeyId = 16;
        keyHandle.mKeySystem = 0;
        keyHandle.mKapId.mRegionId = 0;
        keyHandle.mKapId.mKapNum = 0;

        // A four-byte KCV buffer filled with '0'. The loop below logs each byte as a number, not
        // as a character.
        byte[] kcvVal = new byte[4];
        for(int i=0;i<kcvVal.length;i++)
        {
            kcvVal[i]=(byte)'0';
        }
        int ret = mPinpadDevice.getKcv(keyHandle, kcvVal);
        for(int i=0;i<kcvVal.length;i++)
        {
            Log.v(TAG, "" + kcvVal[i]);
        }
        return ret;
    }

    public int macInit(){
        Log.v(TAG, "macInit");
        MacMode macMode = new MacMode((byte)0x10,(byte)0x01,(byte)0x01,true);
        // Empty IV. The fourth argument is the handle shared with deleteKey (key 1, system 2, KAP
        // (4,5)).
        byte[] iv = new byte[0];
        KeyHandle keyHandle = new KeyHandle(0,1);
        keyHandle.mKeyId = 1;
        keyHandle.mKeySystem = 2;
        keyHandle.mKapId.mRegionId = 4;
        keyHandle.mKapId.mKapNum = 5;
        // macInit, macLoadData, macGenerate and macVerify are separate commands, and this class
        // keeps no MAC state between them, so any link between the steps lives in PinpadDevice.
        // Give them as arguments in that order to exercise one MAC.
        return mPinpadDevice.macInit(macMode, iv, (char)1, keyHandle);
    }

    public int macLoadData(){
        Log.v(TAG, "macLoadData");
        byte[] inData = new byte[0];
        // Loads zero bytes of data.
        return mPinpadDevice.macLoadData(inData);
    }

    public int macGenerate(){
        Log.v(TAG, "macGenerate");
        int ret;
        // Ten bytes filled with '0' and then logged after the call. The method is not told how
        // many bytes are valid, so all ten are printed.
        byte[] macData = new byte[10];
        for(int i=0;i<macData.length;i++)
		{
			macData[i]=(byte)'0';
		}
        ret =  mPinpadDevice.macGenerate(macData);
        for(int i=0;i<macData.length;i++)
        {
            Log.v(TAG, "macGeneratemacData=" + (char)macData[i]);
        }
        return ret;
    }

    public int macVerify(){
        Log.v(TAG, "macVerify");
        int ret;
        // Verifies an empty MAC value and then logs the match flag the device wrote.
        byte[] toBeVerified = new byte[0];
        BooleanWraper isMatch =  new BooleanWraper();
        ret =  mPinpadDevice.macVerify(toBeVerified, isMatch);
        Log.v(TAG, "macVerifyisMatch=" + isMatch.mBooleanValue);
        return ret;
    }

    public int calculateDes(){
        Log.v(TAG, "calculateDes");
        KeyHandle keyHandle = new KeyHandle(0,1);
        keyHandle.mKeyId = 1;
        keyHandle.mKeySystem = 2;
        keyHandle.mKapId.mRegionId = 4;
        keyHandle.mKapId.mKapNum = 5;
        DesMode desMode = new DesMode((byte)0x01,(byte)0x01);
        // The ICV and the input are both empty. outData holds ten bytes filled with '0'.
        byte[] icvData = new byte[0];
        byte[] inData = new byte[0];
        byte[] outData = new byte[10];
        for(int i=0;i<outData.length;i++)
		{
			outData[i]=(byte)'0';
		}

        IntWraper outLen = new IntWraper();
        int ret = mPinpadDevice.calculateDes(
                keyHandle,
                desMode,
                icvData,
                inData,
                outLen,
                outData);
        // outLen is logged first and then all ten output bytes, so bytes past outLen still show
        // the '0' fill.
        Log.v(TAG, "calculateDesoutLen=" + outLen.mIntValue);
        for(int i=0;i<outData.length;i++)
        {
            Log.v(TAG, "calculateDesoutData=" + (char)outData[i]);
        }
        return ret;
    }

    public int encryptMagTrackData(){
        Log.v(TAG, "encryptMagTrackData");
        // The constructor gets (2,1), not (0,1), but the four assignments below give the same key
        // id, system and KAP as the other tests.
        KeyHandle keyHandle = new KeyHandle(2,1);
        keyHandle.mKeyId = 1;
        keyHandle.mKeySystem = 2;
        keyHandle.mKapId.mRegionId = 4;
        keyHandle.mKapId.mKapNum = 5;

        byte[] inData = new byte[0];
        byte[] outData  = new byte[10];
        IntWraper outLen = new IntWraper();
        for(int i=0;i<outData.length;i++)
		{
			outData[i]=(byte)'0';
		}

		// The two literal arguments are a (char)0 and true, with empty input. As in calculateDes,
		// the full ten-byte buffer is logged after outLen.
		int ret =  mPinpadDevice.encryptMagTrackData(
		        keyHandle,
                (char)0,
                true,
                inData,
                outLen,
                outData);
        Log.v(TAG, "encryptMagTrackDataoutLen=" + outLen.mIntValue);
        for(int i=0;i<outData.length;i++)
        {
            Log.v(TAG, "encryptMagTrackDataoutData=" + (char)outData[i]);
        }
        return ret;
    }

    public int getExistentKapIds(){
        Log.v(TAG, "getExistentKapIds");
        // The device is given a capacity of three, the same as the array length, so it can report
        // at most three IDs into these preallocated slots.
        final int kapsNum = 3;
        KapId[] kapIdsList = new KapId[kapsNum];
        for(int i=0;i<kapsNum;i++)
            kapIdsList[i] = new KapId();
        IntWraper actualKapsNum = new IntWraper();
        int ret = mPinpadDevice.getExistentKapIds(kapsNum, kapIdsList, actualKapsNum);
        Log.v(TAG, "getExistentKapIdsactualKapsNum=" + actualKapsNum.mIntValue);
        // Bounded by the count the device returned. That count must not be greater than kapsNum,
        // or kapIdsList[i] goes out of range.
        for(int i=0;i<actualKapsNum.mIntValue;i++)
        {
            dump_KapId(kapIdsList[i]);
        }
        return ret;
    }

    public int createKap(){
        Log.v(TAG, "createKap");
        // KAP (1,1) with label "12345". deleteKap removes the same ID, so running createKap then
        // deleteKap makes a round trip.
        KapId kapId = new KapId(1,1);
        KapCfg kapCfg = new KapCfg(3);
        // Each key-system config gets a different mdummy value (1, 2, 3), so the dumped output
        // shows which config carried which value.
        kapCfg.mMkSkCfg.mBase.mdummy = 1;
        kapCfg.mDukptCfg.mBase.mdummy = 2;
        kapCfg.mFixedKeyCfg.mBase.mdummy = 3;
        String label = new String("12345");
        int ret = mPinpadDevice.createKap(kapId, label,kapCfg);
        return ret;
    }

    public int deleteKap(){
        Log.v(TAG, "deleteKap");
        KapId kapId = new KapId(1,1);
        int ret = mPinpadDevice.deleteKap(kapId);
        return ret;
    }

    public int deleteAllKaps(){
        Log.v(TAG, "deleteAllKaps");
        int ret = mPinpadDevice.deleteAllKaps();
        return ret;
    }

    public int eraseAllKeysWithinKap(){
        Log.v(TAG, "eraseAllKeysWithinKap");
        // Clears KAP (0,0), the KAP where loadPlainTextKey and loadEncKey store keys 16 and 23.
        KapId kapId = new KapId(0,0);
        int ret = mPinpadDevice.eraseAllKeysWithinKap(kapId);
        return ret;
    }

    public int formatKap(){
        Log.v(TAG, "formatKap");
        // Formats KAP (2,2) with mdummy values 50, 60 and 70, so they can be told apart from those
        // of createKap and setKapCfg.
        KapId kapId = new KapId(2,2);
        KapCfg kapCfg = new KapCfg(3);
        kapCfg.mMkSkCfg.mBase.mdummy = 50;
        kapCfg.mDukptCfg.mBase.mdummy = 60;
        kapCfg.mFixedKeyCfg.mBase.mdummy = 70;
        int ret = mPinpadDevice.formatKap(kapId,kapCfg);
        return ret;
    }
    public int setKapCfg(){
        Log.v(TAG, "setKapCfg");
        // Sets KAP (3,3) with mdummy values 10, 20 and 30. setKapAuthenData and
        // getExistentKeyIdsInKeySystem use the same KAP.
        KapId kapId = new KapId(3,3);
        KapCfg kapCfg = new KapCfg(1);
        kapCfg.mMkSkCfg.mBase.mdummy = 10;
        kapCfg.mDukptCfg.mBase.mdummy = 20;
        kapCfg.mFixedKeyCfg.mBase.mdummy = 30;
        int ret = mPinpadDevice.setKapCfg(kapId,kapCfg);
        return  ret;
    }

    public int setKapAuthenData(){
        Log.v(TAG, "setKapAuthenData");
        KapId kapId = new KapId(3,3);
        KapAuthenData toBeAuthenticated = new KapAuthenData();
        KapAuthenData newAuthenData = new KapAuthenData();
        // The current password pair to authenticate with. newAuthenData below holds the
        // replacement pair for KAP (3,3).
        toBeAuthenticated.mAuthenDataForLoadPlainTextKey.mPassWord1 = "123456";
        toBeAuthenticated.mAuthenDataForLoadPlainTextKey.mPassWord2 = "234567";
        newAuthenData.mAuthenDataForLoadPlainTextKey.mPassWord1 = "abcdef";
        newAuthenData.mAuthenDataForLoadPlainTextKey.mPassWord2 = "bcdefg";
        return mPinpadDevice.setKapAuthenData(kapId,toBeAuthenticated, newAuthenData);
    }

    public int switchKapToWorkMode(){
        Log.v(TAG, "switchKapToWorkMode");
        KapId kapId = new KapId(0,0);
        // Acts on KAP (0,0). testPinEntryCallback calls it after loading key 16 and before loading
        // key 23 into that KAP.
        return mPinpadDevice.switchKapToWorkMode(kapId);
    }

    public int getKapMode(){
        Log.v(TAG, "getKapMode");
        KapId kapId = new KapId(0,0);
        IntWraper mode = new IntWraper();
        int ret = mPinpadDevice.getKapMode(kapId, mode);
        // The mode is logged even if the call fails, and the return code is passed back
        // separately.
        Log.v(TAG, "getKapModemode=" + mode.mIntValue);
        return ret;
    }

    public int loadPlainTextKey(){
        Log.v(TAG, "loadPlainTextKey");
        KeyHandle desiredHandle = new KeyHandle();
        // Key 16 in KAP (0,0), system 0: the slot checkKey and getKcv read, and the one loadEncKey
        // uses as its source key.
        desiredHandle.mKeyId = 16;
        desiredHandle.mKeySystem = 0;
        desiredHandle.mKapId.mRegionId = 0;
        desiredHandle.mKapId.mKapNum = 0;
        KeyCfg keyCfg = new KeyCfg((byte)(0x0c),'T','D',(byte)(0x00),(byte)(78));
        byte[] encKeyVal = {(byte)0x0a,(byte)0x0b,(byte)0x0c,(byte)0x0d,(byte)0x0a,(byte)0x0b,(byte)0x0c,(byte)0x0d,(byte)0x0a,(byte)0x0b,(byte)0x0c,(byte)0x0d,(byte)0x0a,(byte)0x0b,(byte)0x0c,(byte)0x0d};
        return mPinpadDevice.loadPlainTextKey(desiredHandle, keyCfg, encKeyVal);
    }

    public int loadPlainTextKeyWithAuthen(){
        Log.v(TAG, "loadPlainTextKeyWithAuthen");
        KeyHandle desiredHandle = new KeyHandle(0,1);
        desiredHandle.mKeyId = 1;
        desiredHandle.mKeySystem = 2;
        desiredHandle.mKapId.mRegionId = 4;
        desiredHandle.mKapId.mKapNum = 5;
        KeyCfg keyCfg = new KeyCfg((byte)(0x01),'A','C',(byte)(0x00),(byte)(83));
        // Loads an empty key value into the shared handle (key 1, system 2, KAP (4,5)). It
        // presents the same password pair as toBeAuthenticated in setKapAuthenData, not the new
        // pair that method sets.
        byte[] encKeyVal = new byte[0];
        AuthenDataForLoadPlainTextKey toBeAuthenticated = new AuthenDataForLoadPlainTextKey();
        toBeAuthenticated.mPassWord1 = "123456";
        toBeAuthenticated.mPassWord2 = "234567";
        return mPinpadDevice.loadPlainTextKeyWithAuthen(desiredHandle, keyCfg, encKeyVal, toBeAuthenticated);
    }

    public int getKapInfo(){
        Log.v(TAG, "getKapInfo");
        // Reads KAP (2,1) and dumps every nested structure of the result through dump_KapInfo.
        KapId kapid = new KapId(2,1);
        KapInfo kapInfo = new KapInfo();
        int ret = mPinpadDevice.getKapInfo(kapid, kapInfo);
        dump_KapInfo(kapInfo);

        return ret;
    }

    public int getExistentKeyIdsInKeySystem(){
        Log.v(TAG, "getExistentKeyIdsInKeySystem");
        KapId kapId = new KapId(3,3);
        int keySys = 1;
        byte tasKey = 2;
        int keysNum = 3;
        int[] keyIdsList = new int[3];

        for(int i=0;i<3;i++)
        {
            keyIdsList[i]=0;
        }

        IntWraper actualKeysNum = new IntWraper();
        // keysNum of 3 matches the length of keyIdsList, and the device reports how many IDs it
        // found through actualKeysNum.
        int ret =  mPinpadDevice.getExistentKeyIdsInKeySystem(kapId,keySys, tasKey, keysNum, keyIdsList, actualKeysNum);
        Log.v(TAG, "getExistentKeyIdsInKeySystemactualKeysNum" + actualKeysNum.mIntValue);
        // Logs only the first actualKeysNum entries, which must be at most 3 for the array to hold
        // them.
        for(int i=0;i<actualKeysNum.mIntValue;i++)
        {
            Log.v(TAG, "getExistentKeyIdsInKeySystemkeyIdsList=" + keyIdsList[i]);
        }
        return ret;

    }
    public int startPinEntry(){
        Log.v(TAG, "startPinEntry");
        PinEntryCfg pinEntryCfg = new PinEntryCfg();
        pinEntryCfg.mPinBlockFormat = 0;
        pinEntryCfg.mPinEncMode = 0;
        // A total timeout of 300 and 60 between key presses, in whatever units PinpadDevice uses.
        // The card number and the PIN length list are left empty.
        pinEntryCfg.mPinEntryTimeout = 300;
        pinEntryCfg.mPinEntryWorkMode = 0;
        pinEntryCfg.mReactionMode = 15;
        pinEntryCfg.mTimeoutBetweenPinKeys = 60;
        pinEntryCfg.mCardNo = new byte[0];
        pinEntryCfg.mPinLenTypesList = new byte[0];
        pinEntryCfg.mPinKey = new KeyHandle();
        // The PIN key is id 19 + 4 = 23 in KAP (0,0), the key loadEncKey writes, so load it first.
        pinEntryCfg.mPinKey.mKeyId = 19+4;
        pinEntryCfg.mPinKey.mKeySystem = 0;
        pinEntryCfg.mPinKey.mKapId.mRegionId = 0;
        pinEntryCfg.mPinKey.mKapId.mKapNum = 0;
        // Events from this PIN entry go to mPinEntryEventListener, which dumps each one and sets
        // isGetEvent.
        return mPinpadDevice.startPinEntry(mPinEntryEventListener, pinEntryCfg);
    }
    public int startTouchScreenPinEntry(){
        // A card number of six digit characters, passed as raw bytes.
        byte[] mCardNo = {
                (byte)('1'),
                (byte)('2'),
                (byte)('3'),
                (byte)('4'),
                (byte)('5'),
                (byte)('6')};

        // A twelve-byte PIN length list made of digit characters. The same contents appear again
        // in the IC-card variants.
        byte[]	mPinLenTypesList = {
                (byte)('1'),
                (byte)('2'),
                (byte)('3'),
                (byte)('4'),
                (byte)('5'),
                (byte)('6'),
                (byte)('7'),
                (byte)('8'),
                (byte)('9'),
                (byte)('4'),
                (byte)('5'),
                (byte)('6') };


        Log.v(TAG, "startTouchScreenPinEntry");
        // The button loop below writes indexes 0 and 1, so the layout's mPinButtonLayoutList must
        // hold at least two entries. Both buttons get the same position, size and key code '0'.
        SoftPinpadLayout layout = new SoftPinpadLayout(1,1,20,10,2);
        for(int i = 0 ; i < 2 ; i++)
        {
            layout.mPinButtonLayoutList[i].mX = 1;
            layout.mPinButtonLayoutList[i].mY = 2;
            layout.mPinButtonLayoutList[i].mWidth = 20;
            layout.mPinButtonLayoutList[i].mHeight = 10;
            layout.mPinButtonLayoutList[i].mKeyCode = (byte)'0';
        }
        PinEntryCfg pinEntryCfg = new PinEntryCfg();
        pinEntryCfg.mPinBlockFormat = 0;
        pinEntryCfg.mCardNo = mCardNo;
        pinEntryCfg.mPinEncMode = 0;
        pinEntryCfg.mPinEntryTimeout = 300;
        // Unlike startPinEntry, these settings use work mode 5, reaction mode 10 and the shared
        // key 1 / system 2 / KAP (4,5) handle.
        pinEntryCfg.mPinEntryWorkMode = 5;
        pinEntryCfg.mPinKey = new KeyHandle(0,1);
        pinEntryCfg.mPinKey.mKeyId = 1;
        pinEntryCfg.mPinKey.mKeySystem = 2;
        pinEntryCfg.mPinKey.mKapId.mRegionId = 4;
        pinEntryCfg.mPinKey.mKapId.mKapNum = 5;
        pinEntryCfg.mPinLenTypesList = mPinLenTypesList;
        pinEntryCfg.mReactionMode = 10;
        pinEntryCfg.mTimeoutBetweenPinKeys = 60;
        return mPinpadDevice.startTouchScreenPinEntry(mPinEntryEventListener, layout, pinEntryCfg);
    }

    public int cancelPinEntry(){
        // Passes the character 'c' as the only argument.
        Log.v(TAG, "cancelPinEntry");return mPinpadDevice.cancelPinEntry('c');
    }

    public int injectPinEntryFuncKey(){
        Log.v(TAG, "injectPinEntryFuncKey");
        // Injects function key code 3 into the PIN entry in progress.
        return mPinpadDevice.injectPinEntryFuncKey(3);
    }
    public int getPinEntryInfo(){
        Log.v(TAG, "injectPinEntryFuncKey");
        PinEntryInfo pinEntryInfo = new PinEntryInfo();
        int ret = mPinpadDevice.getPinEntryInfo(pinEntryInfo);
        // Logs the state polled from the device, unlike the listener, which is handed events as
        // they happen.
        dump_PinEntryInfo(pinEntryInfo);
        return ret;
    }
    public int startPinEntryAndVerifyWithIcCard(){
        byte[] mCardNo = {
                (byte)('1'),
                (byte)('2'),
                (byte)('3'),
                (byte)('4'),
                (byte)('5'),
                (byte)('6')};
        Log.v(TAG, "startPinEntryAndVerifyWithIcCard");
        PinEntryCfg pinEntryCfg = new PinEntryCfg();
        pinEntryCfg.mPinBlockFormat = 0;
        pinEntryCfg.mCardNo = mCardNo;
        pinEntryCfg.mPinEncMode = 0;
        pinEntryCfg.mPinEntryTimeout = 300;
        pinEntryCfg.mPinEntryWorkMode = 5;
        pinEntryCfg.mPinKey = new KeyHandle(0,1);
        pinEntryCfg.mPinKey.mKeyId = 1;
        pinEntryCfg.mPinKey.mKeySystem = 2;
        pinEntryCfg.mPinKey.mKapId.mRegionId = 4;
        pinEntryCfg.mPinKey.mKapId.mKapNum = 5;
        byte[] mPinLenTypesList = {
                (byte)('1'),
                (byte)('2'),
                (byte)('3'),
                (byte)('4'),
                (byte)('5'),
                (byte)('6'),
                (byte)('7'),
                (byte)('8'),
                (byte)('9'),
                (byte)('4'),
                (byte)('5'),
                (byte)('6') };
        // The PIN entry settings match startTouchScreenPinEntry. Only the verification config
        // below is added.
        pinEntryCfg.mPinLenTypesList = mPinLenTypesList;
        pinEntryCfg.mReactionMode = 10;
        pinEntryCfg.mTimeoutBetweenPinKeys = 60;
        PinVerifyCfg pinVerifyCfg = new PinVerifyCfg();
        pinVerifyCfg.mFmtOfPin = 1;
        pinVerifyCfg.mIcCardToken = 2;
        byte[] mRandom = {
                (byte)('7'),
                (byte)('8'),
                (byte)('9'),
                (byte)('4'),
                (byte)('5'),
                (byte)('6')};
        pinVerifyCfg.mRandom = mRandom;
        pinVerifyCfg.mVerifyCmdFmt = 0;
        // mCardNo is assigned by reference, so mExp, mMod and the entry config's mCardNo all share
        // one array, and a change to one shows in all three.
        pinVerifyCfg.mPinKey.mExp = mCardNo;
        byte[] mExpiredDate = {
                (byte)('1'),
                (byte)('2'),
                (byte)('3'),
                (byte)('4'),
                (byte)('5'),
                (byte)('6'),
                (byte)('7'),
                (byte)('8'),
                (byte)('9'),
                (byte)('4'),
                (byte)('5'),
                (byte)('6')};
        pinVerifyCfg.mPinKey.mExpiredDate = mExpiredDate;
        byte[] mHash = {
        };
        pinVerifyCfg.mPinKey.mHash = mHash;
        pinVerifyCfg.mPinKey.mHasHash = 1;
        pinVerifyCfg.mPinKey.mIndex = 2;
        pinVerifyCfg.mPinKey.mMod = mCardNo;
        byte[] mRid = {
                (byte)('1'),
                (byte)('2'),
                (byte)('3'),
                (byte)('4'),
                (byte)('5'),
                (byte)('6'),
                (byte)('7'),
                (byte)('8'),
                (byte)('9'),
                (byte)('4'),
                (byte)('5'),
                (byte)('6') };
        pinVerifyCfg.mPinKey.mRid = mRid;
        // Both listeners are given: PIN entry events go to mPinEntryEventListener and the
        // verification result goes to mOfflinePinVerifyListener.
        return mPinpadDevice.startPinEntryAndVerifyWithIcCard(
                mPinEntryEventListener,
                mOfflinePinVerifyListener,
                pinEntryCfg,
                pinVerifyCfg);
    }
    public int startTouchScreenPinEntryAndVerifyWithIcCard(){

        byte[] mCardNo = {
                (byte)('1'),
                (byte)('2'),
                (byte)('3'),
                (byte)('4'),
                (byte)('5'),
                (byte)('6')};
        Log.v(TAG, "startTouchScreenPinEntryAndVerifyWithIcCard");
        PinEntryCfg pinEntryCfg = new PinEntryCfg();
        pinEntryCfg.mPinBlockFormat = 0;
        pinEntryCfg.mCardNo = mCardNo;
        pinEntryCfg.mPinEncMode = 0;
        pinEntryCfg.mPinEntryTimeout = 300;
        pinEntryCfg.mPinEntryWorkMode = 5;
        pinEntryCfg.mPinKey = new KeyHandle(0,1);
        pinEntryCfg.mPinKey.mKeyId = 1;
        pinEntryCfg.mPinKey.mKeySystem = 2;
        pinEntryCfg.mPinKey.mKapId.mRegionId = 4;
        pinEntryCfg.mPinKey.mKapId.mKapNum = 5;
        byte[] mPinLenTypesList = {
                (byte)('1'),
                (byte)('2'),
                (byte)('3'),
                (byte)('4'),
                (byte)('5'),
                (byte)('6'),
                (byte)('7'),
                (byte)('8'),
                (byte)('9'),
                (byte)('4'),
                (byte)('5'),
                (byte)('6') };
        pinEntryCfg.mPinLenTypesList = mPinLenTypesList;
        pinEntryCfg.mReactionMode = 10;
        pinEntryCfg.mTimeoutBetweenPinKeys = 60;
        PinVerifyCfg pinVerifyCfg = new PinVerifyCfg();
        pinVerifyCfg.mFmtOfPin = 1;
        pinVerifyCfg.mIcCardToken = 2;
        byte[] mRandom = {
                (byte)('7'),
                (byte)('8'),
                (byte)('9'),
                (byte)('4'),
                (byte)('5'),
                (byte)('6')};
        pinVerifyCfg.mRandom = mRandom;
        pinVerifyCfg.mVerifyCmdFmt = 0;
        pinVerifyCfg.mPinKey.mExp = mCardNo;
        byte[] mExpiredDate = {
                (byte)('1'),
                (byte)('2'),
                (byte)('3'),
                (byte)('4'),
                (byte)('5'),
                (byte)('6'),
                (byte)('7'),
                (byte)('8'),
                (byte)('9'),
                (byte)('4'),
                (byte)('5'),
                (byte)('6')};
        pinVerifyCfg.mPinKey.mExpiredDate = mExpiredDate;
        byte[] mHash = {
        };
        pinVerifyCfg.mPinKey.mHash = mHash;
        pinVerifyCfg.mPinKey.mHasHash = 1;
        pinVerifyCfg.mPinKey.mIndex = 2;
        pinVerifyCfg.mPinKey.mMod = mCardNo;
        byte[] mRid = {
                (byte)('1'),
                (byte)('2'),
                (byte)('3'),
                (byte)('4'),
                (byte)('5'),
                (byte)('6'),
                (byte)('7'),
                (byte)('8'),
                (byte)('9'),
                (byte)('4'),
                (byte)('5'),
                (byte)('6') };
        pinVerifyCfg.mPinKey.mRid = mRid;


        // The layout is built last but is read only when the device call receives it, so where it
        // is built in the method does not change the request.
        SoftPinpadLayout layout = new SoftPinpadLayout(1,1,20,10,2);
        for(int i = 0 ; i < 2 ; i++)
        {
            layout.mPinButtonLayoutList[i].mX = 1;
            layout.mPinButtonLayoutList[i].mY = 2;
            layout.mPinButtonLayoutList[i].mWidth = 20;
            layout.mPinButtonLayoutList[i].mHeight = 10;
            layout.mPinButtonLayoutList[i].mKeyCode = (byte)'0';
        }
        // Combines the touch-screen layout with the IC-card verification config: the same data
        // startPinEntryAndVerifyWithIcCard sends, plus the layout.
        return mPinpadDevice.startTouchScreenPinEntryAndVerifyWithIcCard(
                mPinEntryEventListener,
                mOfflinePinVerifyListener,
                pinEntryCfg,
                layout,
                pinVerifyCfg);
    }

    /**
     * The steps run in a fixed order, each return code is logged, and a failure does not stop the
     * sequence.
     */
    public void testPinEntryCallback(){
        Log.v(TAG, "testPinEntryCallback");
        int ret;

        // Formatting first gives a known starting state. Then key 16 is loaded in plaintext,
        // checked and its KCV read, the KAP is switched to work mode, and loadEncKey uses key 16
        // to load key 23.
        ret = formatPinpad();
        Log.v(TAG, "formatPinpad,ret =" + ret);

        ret = getPinpadInfo();
        Log.v(TAG, "getPinpadInfo,ret =" + ret);

        ret = loadPlainTextKey();
        Log.v(TAG, "loadPlainTextKey,ret =" + ret);

        ret = checkKey();
        Log.v(TAG, "checkKey,ret =" + ret);

        ret = getKcv();
        Log.v(TAG, "" + ret);

        ret = switchKapToWorkMode();
        Log.v(TAG, "switchKapToWorkMode,ret =" + ret);

        ret = getKapMode();
        Log.v(TAG, "" + ret);

        ret = loadEncKey();
        Log.v(TAG, "" + ret);

        Log.v(TAG, "");
        KeyHandle keyHandle = new KeyHandle();
        // 16 + 7 = 23, the destination id of loadEncKey. getKcv is fixed to key 16, so the KCV
        // request is built inline here.
        keyHandle.mKeyId = 16 + 7;
        keyHandle.mKeySystem = 0;
        keyHandle.mKapId.mRegionId = 0;
        keyHandle.mKapId.mKapNum = 0;
        byte[] kcvVal = new byte[4];
        for(int i=0;i<kcvVal.length;i++)
        {
            kcvVal[i]=(byte)'0';
        }
        ret = mPinpadDevice.getKcv(keyHandle, kcvVal);
        for(int i=0;i<kcvVal.length;i++)
        {
            Log.v(TAG, "" + kcvVal[i]);

        }
        Log.v(TAG, "" + ret);

        // Starts PIN entry with key 23 as the PIN key, so the earlier steps must have loaded it.
        ret = startPinEntry();
        Log.v(TAG, "startPinEntry,ret =" + ret);

        // Keep the thread alive so pin entry events can arrive
        try{
            // The loop ends only on InterruptedException, which is swallowed. Nothing in this
            // class interrupts the thread, so arguments after testPinEntryCallback wait, and main
            // does not reach System.exit.
            while(true)
            {
                // sleep is the static Thread.sleep, so it pauses the thread that called run (here
                // the main thread), not a thread started from this object.
                sleep(1000);

            }
        }
        catch (InterruptedException e)
        {}
    }

    /**
     * The listener fields are set up when the instance is constructed, before main calls run, so
     * the PIN entry methods never pass null listeners.
     */
    private final PinEntryEventListenerTest mPinEntryEventListener = new PinEntryEventListenerTest();
    private final OfflinePinVerifyListenerTest mOfflinePinVerifyListener = new OfflinePinVerifyListenerTest();

    /**
     * A non-static inner class, so its callback can use the outer class's static dump helpers and
     * TAG.
     */
    private final class OfflinePinVerifyListenerTest implements OfflinePinVerifyListener{

        /**
         * Always returns 0 after logging the result.
         */
        public int onOfflinePinVerified(OfflinePinVerifyResult result){
            Log.v(TAG, "OfflinePinVerifyListenerTest: onOfflinePinVerified!");
            int ret =0;
            dump_OfflinePinVerifyResult(result);
            return ret;
        }
    }
    /**
     * A non-static inner class, so onPinEntryEvent can write the enclosing instance's isGetEvent
     * field.
     */
    private final class PinEntryEventListenerTest implements PinEntryEventListener{
        public int onPinEntryEvent(PinEntryEvent event){
            Log.v(TAG, "PinEntryEventListenerTest: onPinEntryEvent!");
            int ret =0;
            dump_PinEntryEvent(event);
            // Set after the event is dumped, on whatever thread PinpadDevice uses to call the
            // listener.
            isGetEvent = 1;
            return ret;
        }
    }

}
