package info.brilezo.cate.catepadserver.utils;

/**
 * 点菜页扫码输入用的键盘工具（各点菜页面只声明了该字段，暂无调用）
 */
public class KeyboardUtil {
}
