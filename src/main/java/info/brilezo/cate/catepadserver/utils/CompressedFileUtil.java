/*
 * Builds zip archives from files and folders, and extracts zip archives into a target directory.
 * On the zipping side, zipDir lists a folder and hands each child to zipFile. zipFile writes a
 * plain file as one entry named prefix plus file name, or recurses into a folder with a longer
 * prefix. Both extraction methods send every entry name through getEntryFile before writing:
 * unZipFile funnels its path and File overloads into the stream version, and unZipFileChannel
 * copies through NIO channels. compressedFile and createCompressedFile build a fixed-name archive
 * that also writes explicit directory entries. Most IOExceptions are only printed, so callers get
 * no failure signal.
 */
package info.brilezo.cate.catepadserver.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class CompressedFileUtil {


    /**
     * 压缩文件夹中的文件和子文件夹
     * @param zipFile 压缩完成的zip文件
     * @param root    压缩包内的根路径
     * @param file    要压缩的文件夹
     */
    public static void zipDir(File zipFile, String root, File file) {
        try {
            // The archive file is created or overwritten, and root is used as-is as the name
            // prefix of the folder's direct children. Pass "" or a value ending in a separator,
            // because the folder itself gets no entry of its own.
            ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(zipFile));
            zipDir(outZip, root, file);
            outZip.close();
        } catch (IOException e) {
            // Failures are only printed here, so the caller cannot tell whether the archive was
            // finished.
            e.printStackTrace();
        }
    }

    public static void zipDir(ZipOutputStream outZip, String dirName, File file) {
        // listFiles returns null when file is not a readable directory, and the loop would then
        // throw NullPointerException, so callers must pass an existing directory; an empty
        // directory adds no entries at all.
        File[] files = file.listFiles();
        for (int i = 0; i < files.length; i++) {
            zipFile(outZip, dirName, files[i]);
        }
    }

    public static void zipFile(ZipOutputStream outZip, String root, File file) {
        String myroot;
        // Anything that is not a regular file is treated as a directory and recursed into.
        if (file.isFile()) {
            try {
                InputStream input = new FileInputStream(file);
                outZip.putNextEntry(new ZipEntry(root + file.getName()));
                int temp = 0;
                // Copies one byte per read and write call until the input reports end of file.
                while ((temp = input.read()) != -1) {
                    outZip.write(temp);
                }
                input.close();
                // Closing the entry here lets the next putNextEntry call start a fresh entry in
                // the same stream.
                outZip.closeEntry();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            if (!root.isEmpty()) {
                // For example, root "docs/" and folder "img" give the prefix "docs/img" followed
                // by the platform separator, which becomes part of every child entry name.
                myroot = root + file.getName() + File.separator;
            } else {
                myroot = file.getName() + File.separator;
            }
            zipDir(outZip, myroot, file);
        }
    }

    public static void zipFile(File zipFile, String root, File file) {
        ZipOutputStream outZip = null;
        try {
            // Unlike the stream overload, this one opens and finishes the archive itself. The
            // result is a complete zip for either a single file or a whole folder, with the
            // folder's own name as the top-level prefix.
            outZip = new ZipOutputStream(new FileOutputStream(zipFile));
            String myroot;
            if (file.isFile()) {
                try {
                    InputStream input = new FileInputStream(file);
                    outZip.putNextEntry(new ZipEntry(root + file.getName()));
                    int temp = 0;
                    while ((temp = input.read()) != -1) {
                        outZip.write(temp);
                    }
                    input.close();
                    // Closing the zip stream also finishes the single open entry and writes the
                    // archive's central directory.
                    outZip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                if (!root.isEmpty()) {
                    myroot = root + file.getName() + File.separator;
                } else {
                    myroot = file.getName() + File.separator;
                }
                zipDir(outZip, myroot, file);
                // The archive is only complete after this close; if zipDir throws, the stream is
                // left open.
                outZip.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解压文件
     *
     * @param inputZipPath
     * @param outZipPath
     */
    public static void unZipFile(String inputZipPath, String outZipPath) {
        // The path is wrapped in a File and passed to the File overload, which opens the stream.
        unZipFile(new File(inputZipPath), outZipPath);
    }

    /**
     * 解压文件
     * @param inputZipFile 需要解压的SD卡压缩文件
     * @param outZipPath   解压后保存的目录地址
     */
    public static void unZipFile(File inputZipFile, String outZipPath) {
        FileInputStream fins = null;
        try {
            // A missing input file is printed and nothing is extracted.
            fins = new FileInputStream(inputZipFile);
            unZipFile(fins, outZipPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解压文件
     * @param inputZipFileInputStream 需要解压的SD卡压缩文件
     * @param outZipPath              解压后保存的目录地址
     */
    public static void unZipFile(FileInputStream inputZipFileInputStream, String outZipPath) {
        ZipInputStream zin = new ZipInputStream(inputZipFileInputStream);
        BufferedInputStream bin = new BufferedInputStream(zin);
        File entryFile = null;
        ZipEntry entry = null;
        FileOutputStream out = null;
        BufferedOutputStream bout = null;
        try {
            // Directory entries are skipped; the folders they name are created on demand from the
            // parent paths of file entries instead.
            while ((entry = zin.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                // getEntryFile throws for names that resolve outside outZipPath. That exception is
                // caught below and ends the whole extraction, while files already written stay on
                // disk.
                entryFile = getEntryFile(outZipPath, entry.getName());
                // 判断当前文件的父目录是否存在，不存在则创建
                if (!entryFile.getParentFile().exists()) {
                    // 此处必须用mkdirs()，因为创建的目录名包括subFolder名
                    new File(entryFile.getParent()).mkdirs();
                }
                // FileOutputStream replaces any existing file at the target path.
                out = new FileOutputStream(entryFile);
                bout = new BufferedOutputStream(out);

                int b;
                // bin buffers reads from zin, and zin returns -1 at the end of the current entry,
                // so this loop copies exactly one entry before getNextEntry moves on.
                while ((b = bin.read()) != -1) {
                    bout.write(b);
                }
                bout.close();
                out.close();
            }
            bin.close();
            zin.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解压文件
     * @param inputZipPath 需要解压的SD卡压缩文件
     * @param outZipPath   解压后保存的目录地址
     */
    public static void unZipFileChannel(String inputZipPath, String outZipPath) {
        ReadableByteChannel inputChannel = null;
        ZipInputStream inputZipStream = null;
        try {
            // Same flow as the stream version, but bytes are moved through a channel that wraps
            // the zip stream, so reads still stop at each entry's end.
            inputZipStream = new ZipInputStream(new FileInputStream(inputZipPath));
            inputChannel = Channels.newChannel(inputZipStream);

            File entryFile = null;
            ZipEntry entry = null;
            RandomAccessFile outFile = null;
            while ((entry = inputZipStream.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                entryFile = getEntryFile(outZipPath, entry.getName());
                // 判断当前文件的父目录是否存在，不存在则创建
                if (!entryFile.getParentFile().exists()) {
                    // 此处必须用mkdirs()，因为创建目录名包括subFolder名
                    new File(entryFile.getParent()).mkdirs();
                }
                // Opening with "rw" does not truncate an existing file, so setLength(0) is needed
                // to drop leftover bytes when the target is longer than the new entry.
                outFile = new RandomAccessFile(entryFile, "rw");
                outFile.setLength(0);
                FileChannel outChannel = outFile.getChannel();
                long bytesRead = 0, size = 1024;
                // 每次追加写入最多size字节，读到的字节数不足size时说明当前条目已读完
                while ((bytesRead = outChannel.transferFrom(inputChannel, outChannel.size(), size)) == size ) {}
                outFile.close();
            }
            inputChannel.close();
            inputZipStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static File getEntryFile(String outZipPath, String entryName) throws IOException {
        File entryFile = new File(outZipPath, entryName);
        // The base is made canonical and given a trailing separator so that a prefix check on
        // "/data/out/" does not also match "/data/out2/x".
        String basePath = new File(outZipPath, ".").getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        // For example, entry "../x.txt" under "/data/out" becomes canonically "/data/x.txt", which
        // does not start with "/data/out/", so an IOException is thrown.
        if (!entryFile.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Entry is outside of the target dir: " + entryName);
        }
        return entryFile;
    }

    /**
     * @param zipStream 压缩输出流
     * @param fullName  名称和路径
     * @param file      要压缩的文件
     */
    public static void zipFileNotDir(ZipOutputStream zipStream, String fullName, File file) {
        // Non-files are silently ignored. The entry is left open, so the next putNextEntry or the
        // stream's close finishes it.
        if (file.isFile()) {
            try {
                InputStream input = new FileInputStream(file);
                zipStream.putNextEntry(new ZipEntry(fullName));
                int temp = 0;
                while ((temp = input.read()) != -1) {
                    zipStream.write(temp);
                }
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void compressedFile(String resources, String targetPath) throws Exception {
        File resourcesFile = new File(resources);
        File targetFile = new File(targetPath);
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }
        String target = "database.zip";
        // The archive name is always database.zip inside targetPath, and an existing archive there
        // is overwritten.
        FileOutputStream outputStream = new FileOutputStream(targetPath + "/" + target);
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(outputStream));
        // With dir "", a directory holding a.db and sub/b.db yields the entries "/", "a.db",
        // "sub/" and "sub/b.db"; a plain file passed here gets the entry name "".
        createCompressedFile(out, resourcesFile, "");
        out.close();
    }

    public static void createCompressedFile(ZipOutputStream out, File file, String dir) throws Exception {
        if (!file.isDirectory()) {
            //压缩文件
            FileInputStream fis = new FileInputStream(file);
            // The entry name is the relative path built by the caller, not the file's own name.
            out.putNextEntry(new ZipEntry(dir));
            int j = 0;
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte blocks; the entry is closed by the next putNextEntry or by the
            // final close.
            while ((j = fis.read(buffer)) > 0) {
                out.write(buffer, 0, j);
            }
            fis.close();
        } else {
            //压缩目录
            File[] files = file.listFiles();
            // Every directory, the root included, gets its own entry ending in "/".
            out.putNextEntry(new ZipEntry(dir + "/"));
            // Only a non-empty prefix gets a trailing "/", so children of the root are named by
            // their bare names.
            dir = dir.length() == 0 ? "" : dir + "/";
            for (int i = 0; i < files.length; i++) {
                createCompressedFile(out, files[i], dir + files[i].getName());
            }
        }
    }
}
