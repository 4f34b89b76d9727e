/*
 * Hashes file contents and prepares files on disk. The MD5 and SHA-1 helpers feed the whole file
 * to a MessageDigest and render the digest as zero-padded lowercase hex, returning null after
 * printing the stack trace when reading fails. createFile makes the parent directories, then
 * resets or keeps the named file according to the mode constant.
 */
package info.brilezo.frame.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class BrilezoUtilsFile {

    /**
     * Mode values for createFile; any value other than CREATE_MODEL_NEW behaves like
     * CREATE_MODEL_CONTINUE.
     */
    public static final int CREATE_MODEL_NEW = 1;
    public static final int CREATE_MODEL_CONTINUE = 2;

    /**
     * Maps the whole file read-only and digests it in one update; there is no isFile check, so a
     * missing file ends in a caught exception and null.
     */
    public static String getFileMD5_(File file) {

        MappedByteBuffer byteBuffer;
        FileInputStream in = null;
        String md5 = null;
        try {
            in = new FileInputStream(file);
            byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0,
                    file.length());
            MessageDigest md5Digest = null;
            md5Digest = MessageDigest.getInstance("MD5");
            md5Digest.update(byteBuffer);
            // Signum 1 reads the 16 digest bytes as unsigned, and %032x restores leading zeros the
            // number drops, giving 32 hex characters.
            md5 = String.format("%032x", new BigInteger(1, md5Digest.digest()));// x是表示转换为16进制数
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return md5;
    }

    /**
     * Returns null for a path that is not a regular file or when reading fails; otherwise streams
     * 8 KB blocks, so memory use does not grow with file size.
     */
    public static String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[8192];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt);
    }
    /**
     * 计算sha1
     */
    public static String getFileSha1(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[8192];
        int len;
        try {
            digest = MessageDigest.getInstance("SHA-1");
            in = new FileInputStream(file);
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        BigInteger bigInt = new BigInteger(1, digest.digest());
        // SHA-1 digests are 20 bytes, hence 40 hex digits.
        return String.format("%040x", bigInt);
    }

    /**
     * 创建文件
     * @param filePath 文件路径
     * @param filename 文件名
     * @param downloadModel 下载类型
     * @return 创建的文件
     */
    public static File createFile(String filePath,String filename,int downloadModel){
        File localFile = new File(filePath);
        if (!localFile.exists()) {
            localFile.mkdirs();
        }
        File file = new File(localFile,filename);
        // An existing file is deleted and recreated empty; when the file is absent nothing is
        // created and only the handle is returned.
        if(downloadModel == CREATE_MODEL_NEW) {
            if (file.exists()) {
                file.delete();
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }else {
            // Existing content is kept and an empty file is made only when absent; IOExceptions
            // are printed and the handle is returned either way.
            if(!file.exists()){
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }
}
