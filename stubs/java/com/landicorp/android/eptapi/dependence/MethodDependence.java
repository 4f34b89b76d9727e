// Stand-in for the Landi EPT SDK's MethodDependence (not served by any registry): the system modules one API method depends on.
package com.landicorp.android.eptapi.dependence;

public class MethodDependence extends Dependence {
    private String signature;

    public MethodDependence(String className, String methodName) {
        super("method", methodName);
        setParentName(className);
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public boolean hasSignature() {
        return signature != null && !signature.isEmpty();
    }
}
