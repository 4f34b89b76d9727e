package info.brilezo.frame.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * 资源文件类
 *
 */
public class BrilezoUtilsResources {

	// 单例模式实体
	private static BrilezoUtilsResources instance = new BrilezoUtilsResources();
	// HashMap资源捆绑
	private HashMap<String, ResourceBundle> resourceBundleMap;

	private BrilezoUtilsResources() {
		// 实例化HashMap
		this.resourceBundleMap = new HashMap<String, ResourceBundle>();
	}

	/**
	 * 获取默认的<code>application</code>资源文件; <br>
	 * 使用{@link ResourceBundle#getBundle(String name, Locale locale)}方法;
	 * 
	 * @return 资源捆绑的接口;
	 */
	public ResourceBundle getDefaultResourceBundle() {
		return this.getResourceBundle("application");
	}

	/**
	 * 获取资源文件; <br>
	 * 使用{@link ResourceBundle#getBundle(String name, Locale locale)}方法;
	 * 
	 * @param name
	 *            资源文件名称;不要加.properties
	 * @param locale
	 *            指定的语言环境;
	 * @return 资源捆绑的接口;
	 */
	public ResourceBundle getResourceBundle(String name, Locale locale) {
		// The key joins name and locale, e.g. "application|zh_CN", so each locale of one bundle is
		// cached separately.
		String key = name + "|" + locale;
		// Each key is loaded once and then reused; if getBundle throws, nothing is stored and the
		// next call tries again.
		if (!this.resourceBundleMap.containsKey(key)) {
			// 获取资源文件的捆绑;
			this.resourceBundleMap.put(key, ResourceBundle.getBundle(name, locale));
		}
		return this.resourceBundleMap.get(key);
	}

	/**
	 * 获取资源文件; <br>
	 * 使用{@link ResourceBundle#getBundle(String name, Locale locale)}方法;
	 * 
	 * @param name
	 *            资源文件名称;不要加.properties
	 * @return 资源捆绑的接口;
	 */
	public ResourceBundle getResourceBundle(String name) {
		// The default locale is read on every call, so changing it later selects a different cache
		// entry.
		return this.getResourceBundle(name, Locale.getDefault());
	}

	/**
	 * 获取当前资源文件类的实例; <br>
	 * 单例模式;
	 * 
	 * @return 资源文件类的实例;
	 */
	public static BrilezoUtilsResources getInstance() {
		return BrilezoUtilsResources.instance;
	}
}
