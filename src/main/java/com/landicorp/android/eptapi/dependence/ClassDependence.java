/*
 * Holds one class's module dependents, inherited from Dependence with the tag "class", plus a list
 * of its method entries that callers fill in place.
 */
package com.landicorp.android.eptapi.dependence;

import java.util.ArrayList;
import java.util.List;

/**
 * 类级别的依赖对象，包含类级别的依赖元素和方法级别的依赖元素
 */
public class ClassDependence extends Dependence{
	private List<MethodDependence> methodDependences;
	
	public ClassDependence(String name) {
		super("class", name);
		methodDependences=new ArrayList<MethodDependence>();
	}

	public List<MethodDependence> getMethodDependences() {
		return methodDependences;
	}
	
}
