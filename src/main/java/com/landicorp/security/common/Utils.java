/*
 * Loads a native security library once, when the class is first used, and reads the installed
 * fse_jni package version by running the package manager and scanning its output. It also offers
 * static helpers that log byte arrays in hex, build tab indents, and read and name the device's
 * product state through a native call.
 */
package com.landicorp.security.common;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Utils {

    private final static String TAG = "SecurityUtils";
    /**
     * DEBUG gates only logDebug; the info, warn and error helpers always write.
     */
    private final static boolean DEBUG = true;

    /**
     * Stays empty if the command fails or no output line starts with the version key.
     */
    private static String FSE_JNI_VERSION = "";
    public static final int PS_MANU = 0 ;
    public static final int PS_NORMAL = 1 ;
    public static final int PS_REPAIR = 2 ;
    public static final int PS_MOCKUP = 3 ;
    
    
    private static void logDebug(String msg) {
        if(DEBUG) {            
            Log.d(TAG, msg);
        }
    }
    private static void logInfo(String msg) {
        Log.i(TAG, msg);
    }
    
    private static void logWarn(String msg) {
        Log.w(TAG, msg);
    }
    
    private static void logError(String msg) {
        Log.e(TAG, msg);
    }
    
    static {
        logDebug("to load native lib.");
        try {
            // A failed load is only logged, so later native calls throw UnsatisfiedLinkError,
            // which getProductState catches.
            System.loadLibrary("_framework_security_ext");
          }
          catch(UnsatisfiedLinkError e) {  
              logError("can not load native lib.");
          }
        
        String pkgname = "fse_jni";
        String cmd = "/usr/bin/PackageManager info " + pkgname;
        
        Process process;
        BufferedReader reader = null; 
        String line ;
        
        final String VERSION_KEY = "Version: "; 
        try {
            process = Runtime.getRuntime().exec(cmd);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "GB2312"));
            while (true) {
                line = reader.readLine();
                if (line != null) {
                    int version_index = line.indexOf(VERSION_KEY);
                    // Only a line starting with the key counts: "Version: X" yields "X", while "
                    // Version: X" is skipped and reading goes on.
                    if (version_index == 0) {//"must as the first pos"
                        FSE_JNI_VERSION = line.substring(VERSION_KEY.length());
                        logDebug("Utils get fse jni version :" + FSE_JNI_VERSION);
                        break;
                    }   
                } else {                    
                    break;
                }            
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    } 

    
    
    /**
     * Logs one line per byte as two-digit hex, each prefixed with indentNum tabs; a null array
     * logs a single "null" line.
     */
    public final static void dumpByteArray(String tag, byte[] toDump, int indentNum) {
        String indents = "";
        for(int i = 0 ;i < indentNum;++i) {
            indents += "\t";
        }
        
        if(toDump == null) {
            Log.d(tag, indents + "null");
            return;
        }
        for(int i =0;i < toDump.length;++i) {
            Log.d(tag, indents +String.format("0x%02x, ", toDump[i]));
        }
    }
    
    public static String getIndentStr(int indentNum) {
        String indents = "";
        // Caps the indent at 16 tabs; zero or a negative count gives an empty string.
        if(indentNum >= 16) {
            indentNum = 16;
        }
        for(int i = 0 ;i < indentNum;++i) {
            indents += "\t";
        }
        return indents;
    }
    
    public static int getProductState() {
    	// -1 is returned when the native call is missing or throws, and convertProductStateToStr
    	// turns it into "unknown state : -1".
    	int state = -1;
    	try{	
    		state = getProductState_native();
    	}catch(UnsatisfiedLinkError e) {
    		e.printStackTrace();
    	}catch(Exception e) {
    		e.printStackTrace();
    	}
    	return state;
    }
    
    public static String convertProductStateToStr(int productState) {
    	String ret = "unknown state : " + productState;    	
    	switch(productState)
    	{
    	case PS_MANU:
    		ret = "manu";
    		break;
    	case PS_NORMAL:
    		ret = "normal";
    		break;
    	case PS_REPAIR:
    		ret = "repair";
    		break;
    	case PS_MOCKUP:
    		ret = "mockup";
    		break;
    		default:
    			break;
    	}
    	return ret;
    }
    
    private static native int getProductState_native();
}
