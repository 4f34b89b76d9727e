/*
 * Computes a file's MD5 digest as 32 lowercase hex digits by mapping the whole file into memory
 * and hashing it in one pass; any failure is printed and yields null.
 */
package info.brilezo.baseframework.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

/**
 * 获取本地文件信息
 */
public class FrameUtilFile {

    //计算文件的MD5值（十六进制）
    public static String getMd5ByFile(File file) {
        String md5 = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Maps the whole file read-only; FileChannel.map rejects sizes above
            // Integer.MAX_VALUE, which lands in the catch and returns null.
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5Temp = MessageDigest.getInstance("MD5");
            md5Temp.update(byteBuffer);
            // Signum 1 reads the 16 digest bytes as a non-negative number, and %032x restores the
            // leading zeros BigInteger drops.
            BigInteger bi = new BigInteger(1, md5Temp.digest());
            md5 = String.format("%032x", bi);

        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            // in stays null only when opening the file failed.
            if(null != in) {
                try {
                    in.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return md5;
    }
}
