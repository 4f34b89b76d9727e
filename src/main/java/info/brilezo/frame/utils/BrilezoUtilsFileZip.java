package info.brilezo.frame.utils;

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
import java.nio.channels.ReadableByteChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class BrilezoUtilsFileZip {
    /**
     * 对路径为zipDir的文件进行压缩，并将压缩好的文件存放到zipFile中
     * @param zipFile 压缩文件（未创建）
     * @param rootDir 压缩包内的根目录名前缀
     * @param zipDir 要压缩的文件路径
     */
    public  static void zipDir(File zipFile,String rootDir,File zipDir){
        try {
            /*
                zipFile ：要存放的文件
                rootName ：当前压缩文件的根目录名，作为跟目录名的前缀，后加文件名
             */
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
            zipDir(out,rootDir,zipDir);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param out 输出对象
     * @param rootName 要压缩的根目录名，默认为空
     * @param zipDir 要压缩的文件路径
     */
    public static void zipDir(ZipOutputStream out,String rootName ,File zipDir ){
        File[] fileList = zipDir.listFiles();
        for(int i=0;i<fileList.length;i++){
            //对于文件类型，就将文件存入到文件压缩文件（zip）中
            zipFile(out,rootName,fileList[i]);
        }
    }
    /**
     * @param out 输出对象
     * @param rootName 要压缩的根目录名，默认为空字符串
     * @param zipFile 输入对象
     */
    public static void zipFile(ZipOutputStream out,String rootName,File zipFile) {
        //是文件
        if(zipFile.isFile()){
            try {
                InputStream input = new FileInputStream(zipFile);
                out.putNextEntry(new ZipEntry(rootName+zipFile.getName()));
                int temp ;
                while((temp = input.read())!= -1){
                    out.write(temp);
                }
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else{
            //是文件夹 - 递归循环
            String myRoot = "";
            if(! rootName.isEmpty()){
                myRoot = rootName+zipFile.getName()+File.separator;
            }else {
                myRoot = zipFile.getName()+File.separator;
            }
            zipDir(out,myRoot,zipFile);
        }
    }

    public static void zipFileNotDir(ZipOutputStream out,String rootName,File zipFile){
        if(zipFile.isFile()){
            try {
                InputStream input = new FileInputStream(zipFile);
                out.putNextEntry(new ZipEntry(rootName));
                int temp ;
                while((temp = input.read())!= -1){
                    out.write(temp);
                }
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解压缩的实现
     * @param inFile 压缩文件路径
     * @param outpath 解压目录
     */
    public static void unZipFile(String inFile,String outpath){
        unZipFile(new File(inFile),outpath);
    }
    /**
     * 解压缩的实现
     * @param inFile 压缩文件
     * @param outpath 解压目录
     */
    public static void unZipFile(File inFile,String outpath){
        try {
            unZipFile(new FileInputStream(inFile),outpath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * 解压缩的实现
     * @param inFIS 压缩文件输入流
     * @param outpath 解压目录
     */
    public static void unZipFile(FileInputStream inFIS,String outpath){
        try {
            ZipInputStream ios = new ZipInputStream(inFIS);
            BufferedInputStream bufIs = new BufferedInputStream(ios);
            ZipEntry entry = null;
            while((entry = ios.getNextEntry())!= null && !entry.isDirectory()){
                File file = new File(outpath,entry.getName());
                //跳过指向解压目录之外的条目
                if(!file.getCanonicalPath().startsWith(new File(outpath).getCanonicalPath()+File.separator)){
                    continue;
                }
                if(!file.getParentFile().exists()){
                    new File(file.getParent()).mkdirs(); //创建所在的目录
                }
                FileOutputStream fos = new FileOutputStream(file);
                BufferedOutputStream bufOs = new BufferedOutputStream(fos);
                int b ;
                while((b = bufIs.read())!= -1){
                    bufOs.write(b); //逐字节拷贝
                }
                bufOs.flush();
                bufOs.close();
                fos.flush();
                fos.close();
            }
            bufIs.close();
            ios.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * 解压的通道方式实现
     * @param inFilePath 压缩文件路径
     * @param outpath 解压目录
     */
    public static void unZipFileChannel(String inFilePath,String outpath){

        try {
            ZipInputStream ios = new ZipInputStream(new FileInputStream(inFilePath));
            ReadableByteChannel readChannel = Channels.newChannel(ios);
            ZipEntry entry = null;
            while((entry = ios.getNextEntry())!= null && !entry.isDirectory()){
                File file = new File(outpath,entry.getName());
                //跳过指向解压目录之外的条目
                if(!file.getCanonicalPath().startsWith(new File(outpath).getCanonicalPath()+File.separator)){
                    continue;
                }
                if(!file.getParentFile().exists()){
                    new File(file.getParent()).mkdirs(); //创建所在的目录
                }

                RandomAccessFile outFile = new RandomAccessFile(file,"rw");
                long index = 0;
                while (true){
                    index = outFile.getChannel().transferFrom(readChannel,outFile.getChannel().size(),1024);
                    if(index != 1024 ){
                        break;
                    }
                }
                outFile.close();
            }
            readChannel.close();
            ios.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
