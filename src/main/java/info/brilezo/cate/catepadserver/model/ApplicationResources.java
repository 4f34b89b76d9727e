/*
 * Loads display strings from the application's Android resources once, at construction, into a
 * pay-type map and indexed arrays, then serves lookups through a static instance. The constructor
 * must run before getInstance() returns anything but null, and the locale is fixed to China.
 */
package info.brilezo.cate.catepadserver.model;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;

import java.util.HashMap;
import java.util.Locale;

public class ApplicationResources
{
	/**
	 * Set by the constructor, so the most recently constructed object is the one getInstance()
	 * returns.
	 */
	private static ApplicationResources instance = null;

	private HashMap<String, String> payTypeMap;
	private String []cashTypeArray;
	private String [] orderStatus;
	private String [] afterSaleStatus;
	private Locale locale;

	public ApplicationResources(MainApplication application)
	{
		instance = this;
		locale = Locale.CHINA;
		payTypeMap = new HashMap<>();
		payTypeMap.put("cash", application.getString(R.string.cash));
		payTypeMap.put("wx", application.getString(R.string.wechat));
		payTypeMap.put("member_wallet", application.getString(R.string.member));
		payTypeMap.put("alipay", application.getString(R.string.alipay));
		payTypeMap.put("union", application.getString(R.string.union));
		payTypeMap.put("credit", application.getString(R.string.credit));
		payTypeMap.put("free", application.getString(R.string.free));
		cashTypeArray = application.getResources().getStringArray(R.array.cash_type);
		orderStatus = application.getResources().getStringArray(R.array.delivery_status2);
		afterSaleStatus = application.getResources().getStringArray(R.array.after_sale_status);
	}

	public String getPayStatus(String key)
	{
		// Keys are the raw pay codes such as "wx" or "cash"; an unknown code yields null from
		// HashMap.get.
		return payTypeMap.get(key);
	}

	public String getCashType(int key)
	{
		// The key indexes the cash_type array directly, so a negative or too-large key throws
		// ArrayIndexOutOfBoundsException.
		return cashTypeArray[key];
	}

	public String getAfterSaleStatus(int key)
	{
		return afterSaleStatus[key];
	}

	public Locale getLocale()
	{
		return locale;
	}

	public static ApplicationResources getInstance()
	{
		return instance;
	}
}
