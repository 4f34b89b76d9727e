/*
 * Base record of a tagged, named element and the modules it depends on, each module mapped to its
 * since value; ClassDependence passes the tag "class".
 */
package com.landicorp.android.eptapi.dependence;

import java.util.HashMap;
import java.util.Map;

/**
 *  依赖信息的描述
 */
public class Dependence {

	private String tag;
	private String parentName = "";
	private String name;
	/**
	 * Keyed by module, so adding the same module twice keeps only the latest since value.
	 */
	private Map<String,String> dependents;
	
	public Dependence(String tag, String name) {
		super();
		this.dependents=new HashMap<String,String>();
		this.tag = tag;
		this.name = name;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean isTag(String tag){
		// A null argument gives false instead of being compared with the stored tag.
		return tag==null?false:tag.equals(this.tag);
	}
	
	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void addDependent(String module,String since){
		dependents.put(module,since);
	}
	
	/**
	 * Returns the live map, so changes made through it alter this object.
	 */
	public Map<String,String> getDependents(){
		return dependents;
	}
	
	@Override
	public String toString() {
		StringBuffer sb=new StringBuffer();
		// One line per module, each prefixed by tag and name; with no dependents the result is an
		// empty string.
		for(String module:dependents.keySet()){
			sb.append("[").append(tag).append("=").append(name).append("]:");
			sb.append("<dependent module=\"").append(module).append("\" ")
			  .append("since=\"").append(dependents.get(module)).append("\"/>").append("\n");
		}
		return sb.toString();
	}
}
