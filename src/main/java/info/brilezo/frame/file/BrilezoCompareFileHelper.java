package info.brilezo.frame.file;

import info.brilezo.frame.utils.BrilezoUtilsFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 文件比较
 * 
 */
public class BrilezoCompareFileHelper {
	/**
	 * 比较文件长度
	 * 
	 * @param fileTarget
	 * @param fileSrc
	 * @return
	 */
	public static boolean compareFileLength(File fileTarget, File fileSrc) {
		return fileTarget.length() == fileSrc.length();
	}

	/**
	 * 比较文件
	 * 
	 * @param fisTarget
	 * @param fisSrc
	 * @return
	 */
	public static boolean compareFile(FileInputStream fisTarget, FileInputStream fisSrc) {
		int targetByte;
		try {
			// Only the target's end is tested. Equal lengths must be checked first, as the File
			// overload does, or a longer source still yields true.
			while ((targetByte = fisTarget.read()) != -1) {
				if (!(targetByte == fisSrc.read())) {
					return false;
				}
			}
		} catch (IOException e) {
			return false;
		} finally {
			// Both streams are closed here on every path, so callers must not reuse them.
			try {
				fisTarget.close();
				fisSrc.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 比较文件
	 * 
	 * @param fileTarget
	 * @param fileSrc
	 * @return
	 */
	public static boolean compareFile(File fileTarget, File fileSrc) {
		if (compareFileLength(fileTarget, fileSrc)) {
			try {
				// A missing or unreadable file raises FileNotFoundException and falls through to
				// false.
				return compareFile(new FileInputStream(fileTarget), new FileInputStream(fileSrc));
			} catch (FileNotFoundException e) {
			}
		}
		return false;
	}

	/**
	 * 比较文件
	 * 
	 * @param fileTarget
	 * @param fileSrc
	 * @return
	 */
	public static boolean compareFile(String fileTarget, String fileSrc) {
		return compareFile(new File(fileTarget), new File(fileSrc));
	}

	/**
	 * 比较文件Md5的一致性
	 * 
	 * @param fileTarget
	 * @param fileSrc
	 * @return
	 */
	public static boolean compareFileMd5(File fileTarget, File fileSrc) {
		// The length check runs first, so files of different sizes are never hashed.
		return compareFileLength(fileTarget, fileSrc) && BrilezoUtilsFile.getFileMD5(fileTarget).contentEquals(BrilezoUtilsFile.getFileMD5(fileSrc));
	}

	/**
	 * 比较文件Sha1的一致性
	 * 
	 * @param fileTarget
	 * @param fileSrc
	 * @return
	 */
	public static boolean compareFileSha1(File fileTarget, File fileSrc) {
		return compareFileLength(fileTarget, fileSrc) && BrilezoUtilsFile.getFileSha1(fileTarget).contentEquals(BrilezoUtilsFile.getFileSha1(fileSrc));
	}

	/**
	 * 获取目标目录中相对于源文件夹【更新】、【新增】、【删除】的文件
	 * 
	 * @param beforeString
	 *            记录时的文件前置字符串
	 * @param dirTarget
	 *            目标文件夹
	 * @param dirSrc
	 *            源文件夹
	 * @param changeNames
	 *            【更新】的文件列表
	 * @param addNames
	 *            【新增】的文件列表
	 * @param deleteNames
	 *            【删除】的文件列表
	 * @param brilezoCompareFile
	 *            比较器
	 * @return
	 */
	public static HashMap<String, File> getDeferentFile(String beforeString, File dirTarget, File dirSrc, ArrayList<String> changeNames, ArrayList<String> addNames, ArrayList<String> deleteNames, BrilezoCompareFile brilezoCompareFile) {
		File[] filesTarget;
		File[] filesSrc;
		// Both arguments must be existing directories. Otherwise listFiles returns null and the
		// loops throw NullPointerException.
		filesTarget = dirTarget.listFiles();
		filesSrc = dirSrc.listFiles();
		HashMap<String, File> fileMap = new HashMap<>();
		HashMap<String, File> updateMap = new HashMap<String, File>();
		String vs;
		for (File f : filesTarget) {
			// Keys are relative paths built from the prefix, e.g. prefix "a/" and name "b.txt"
			// give "a/b.txt".
			vs = beforeString + f.getName();
			fileMap.put(vs, f);
			// Every target entry starts as deleted and is removed once a matching source entry
			// passes the comparison.
			deleteNames.add(vs);
		}
		File fileTemp;
		for (File f : filesSrc) {
			vs = beforeString + f.getName();
			if (fileMap.containsKey(vs)) {
				// Matching subdirectories are compared recursively with "/" appended. Results go
				// into fresh lists so the nested removeAll touches only that subtree before
				// merging.
				if (f.isDirectory() && fileMap.get(vs).isDirectory()) {
					deleteNames.remove(vs);
					ArrayList<String> chanteNamesTemp = new ArrayList<String>();
					ArrayList<String> addNamesTemp = new ArrayList<String>();
					ArrayList<String> deleteNamesTemp = new ArrayList<String>();
					updateMap.putAll(getDeferentFile(vs + "/", fileMap.get(vs), f, chanteNamesTemp, addNamesTemp, deleteNamesTemp, brilezoCompareFile));
					changeNames.addAll(chanteNamesTemp);
					addNames.addAll(addNamesTemp);
					deleteNames.addAll(deleteNamesTemp);
				} else {
					fileTemp = fileMap.get(vs);
					// A file and a directory with the same name always count as changed.
					if (f.isDirectory() == fileTemp.isDirectory() && brilezoCompareFile.compareFile(fileTemp, f)) {
						deleteNames.remove(vs);
					} else {
						// The returned map holds the source-side File for each added or changed
						// key.
						updateMap.put(vs, f);
						changeNames.add(vs);
					}
				}
			} else {
				updateMap.put(vs, f);
				addNames.add(vs);
			}
		}
		// Changed names were never removed from deleteNames above, so they are stripped here to
		// keep each key in one list.
		deleteNames.removeAll(changeNames);
		return updateMap;
	}

	/**
	 * 获取目标目录中相对于源文件夹【更新】、【新增】、【删除】的文件
	 * 
	 * @param beforeString
	 *            记录时的文件前置字符串
	 * @param targetDir
	 *            目标文件夹
	 * @param srcDir
	 *            源文件夹
	 * @param changeNames
	 *            【更新】的文件列表
	 * @param addNames
	 *            【新增】的文件列表
	 * @param deleteNames
	 *            【删除】的文件列表
	 * @param brilezoCompareFile
	 *            比较器
	 * @return
	 */
	public static HashMap<String, File> getDeferentFile(String beforeString, String targetDir, String srcDir, ArrayList<String> changeNames, ArrayList<String> addNames, ArrayList<String> deleteNames, BrilezoCompareFile brilezoCompareFile) {
		return getDeferentFile(beforeString, new File(targetDir), new File(srcDir), changeNames, addNames, deleteNames, brilezoCompareFile);
	}

	/**
	 * 获取目标目录中相对于源文件夹【更新】、【新增】、【删除】文件(按文件流读取)
	 * 
	 * @param targetDir
	 *            目标文件夹
	 * @param srcDir
	 *            源文件夹
	 * @param changedFileList
	 *            【更新】的文件列表
	 * @param addedFileList
	 *            【新增】的文件列表
	 * @param deletedFileList
	 *            【删除】的文件列表
	 * @return
	 */
	public static HashMap<String, File> getDeferentFileRead(String targetDir, String srcDir, ArrayList<String> changedFileList, ArrayList<String> addedFileList, ArrayList<String> deletedFileList) {
		return getDeferentFile("", targetDir, srcDir, changedFileList, addedFileList, deletedFileList, new BrilezoCompareFile() {
			@Override
			public boolean compareFile(File fileTarget, File fileSrc) {
				return BrilezoCompareFileHelper.compareFile(fileTarget, fileSrc);
			}
		});
	}

	/**
	 * 获取目标目录中相对于源文件夹【更新】、【新增】、【删除】的文件(按Md5比较)
	 * 
	 * @param targetDir
	 *            目标文件夹
	 * @param srcDir
	 *            源文件夹
	 * @param changedFileList
	 *            【更新】的文件列表
	 * @param addedFileList
	 *            【新增】的文件列表
	 * @param deletedFileList
	 *            【删除】的文件列表
	 * @return
	 */
	public static HashMap<String, File> getDeferentFileMd5(String targetDir, String srcDir, ArrayList<String> changedFileList, ArrayList<String> addedFileList, ArrayList<String> deletedFileList) {
		return getDeferentFile("", targetDir, srcDir, changedFileList, addedFileList, deletedFileList, new BrilezoCompareFile() {
			@Override
			public boolean compareFile(File fileTarget, File fileSrc) {
				return compareFileMd5(fileTarget, fileSrc);
			}
		});
	}

	/**
	 * 获取目标目录中相对于源文件夹【更新】、【新增】、【删除】的文件(按Sha1比较)
	 * 
	 * @param targetDir
	 *            目标文件夹
	 * @param srcDir
	 *            源文件夹
	 * @param changedFileList
	 *            【更新】的文件列表
	 * @param addedFileList
	 *            【新增】的文件列表
	 * @param deletedFileList
	 *            【删除】的文件列表
	 * @return
	 */
	public static HashMap<String, File> getDeferentFileSha1(String targetDir, String srcDir, ArrayList<String> changedFileList, ArrayList<String> addedFileList, ArrayList<String> deletedFileList) {
		return getDeferentFile("", targetDir, srcDir, changedFileList, addedFileList, deletedFileList, new BrilezoCompareFile() {
			@Override
			public boolean compareFile(File fileTarget, File fileSrc) {
				return compareFileSha1(fileTarget, fileSrc);
			}
		});
	}
}
