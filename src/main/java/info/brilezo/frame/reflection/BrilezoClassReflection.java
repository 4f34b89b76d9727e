/*
 * Holds the metadata BrilezoClassParser builds for one class: a display name, two comma-joined
 * field name lists with matching arrays, and maps from field name to Field, getter and setter.
 * getValue and setValue call the stored accessors by name, so they work only for names the parser
 * mapped.
 */
package info.brilezo.frame.reflection;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class BrilezoClassReflection {
    /**
     * The BrilezoInjectClass value when present, otherwise the class's fully qualified name.
     */
    private String name;
    /**
     * Excludes BrilezoIgnoreName fields, which allFieldNameString includes.
     */
    private String fieldNameString;
    private String[] fieldNameArr;
    private String allFieldNameString;
    private String[] allFieldNameArr;
    private Class<?> clazz;
    /**
     * Keys in all three maps are the exposed names, which are the BrilezoInjectField values in
     * inject mode.
     */
    private HashMap<String, Field> fieldMap;
    private HashMap<String, Method> getMethodMap;
    private HashMap<String, Method> setMethodMap;

    public BrilezoClassReflection(Class<?> classType) {
        this.clazz = classType;
        this.fieldMap = new HashMap<>();
        this.getMethodMap = new HashMap<>();
        this.setMethodMap = new HashMap<>();
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Class<? extends Object> getClazz() {
        return this.clazz;
    }

    public void setFieldNameString(String fieldNameString) {
        this.fieldNameString = fieldNameString;
    }

    public void setClazz(Class<?> clazz) {
        this.clazz = clazz;
    }

    public String getFieldNameString() {
        return this.fieldNameString;
    }

    public void setFieldNameArr(String[] fieldNameArr) {
        this.fieldNameArr = fieldNameArr;
    }

    public String[] getFieldNameArr() {
        return this.fieldNameArr;
    }

    public String getAllFieldNameString() {
        return this.allFieldNameString;
    }

    public void setAllFieldNameString(String allFieldNameString) {
        this.allFieldNameString = allFieldNameString;
    }

    public String[] getAllFieldNameArr() {
        return this.allFieldNameArr;
    }

    public void setAllFieldNameArr(String[] allFieldNameArr) {
        this.allFieldNameArr = allFieldNameArr;
    }

    public HashMap<String, Field> getFieldMap() {
        return this.fieldMap;
    }

    public HashMap<String, Method> getGetMethodMap() {
        return this.getMethodMap;
    }

    public HashMap<String, Method> getSetMethodMap() {
        return this.setMethodMap;
    }

    /**
     * An unknown name makes the map return null and the call throw an uncaught
     * NullPointerException; reflection failures are printed and return null, so null means either
     * a null value or a failed call.
     */
    public Object getValue(Object object, String fieldName) {
        try {
            return this.getMethodMap.get(fieldName).invoke(object);
        } catch (IllegalAccessException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalArgumentException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (InvocationTargetException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return null;
    }

    /**
     * Failures are printed, not thrown; passing null to a setter that takes a primitive, for
     * example, raises IllegalArgumentException and leaves the field unchanged.
     */
    public void setValue(Object object, String fieldName, Object value) {
        try {
            this.setMethodMap.get(fieldName).invoke(object, value);
        } catch (IllegalAccessException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalArgumentException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (InvocationTargetException e) {
            ThrowableExtension.printStackTrace(e);
        }

    }
}
