// Stand-in for the Landi EPT SDK's DependenceResolver (not served by any registry): reads the API's dependence XML and answers which module versions a class or method needs.
package com.landicorp.android.eptapi.dependence;

import java.io.InputStream;
import java.util.List;
import java.util.Set;

public interface DependenceResolver {
    DependenceResolver INSTANCE = DefaultDependenceResolver.getInstance();

    /** 依赖信息的 XML 文本 */
    String descriptDependence();

    void loadDependenceXml(String path) throws Exception;

    void loadDependenceXml(InputStream is) throws Exception;

    ClassDependence getClassDependence(String classPath);

    MethodDependence getMethodDependence(String classPath, String methodName);

    MethodDependence getMethodDependence(String classPath, String methodName, String methodSignature);

    List<Dependence> getAllDependences();

    Set<String> getAllModuleNames();
}
