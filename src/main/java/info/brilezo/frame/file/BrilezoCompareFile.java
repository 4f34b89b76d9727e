/*
 * Contract for judging whether two files match; implementations choose the rule.
 */
package info.brilezo.frame.file;

import java.io.File;

/**
 * 文件比较器
 * 
 */
public interface BrilezoCompareFile {

	public boolean compareFile(File fileTarget, File fileSrc);

}
