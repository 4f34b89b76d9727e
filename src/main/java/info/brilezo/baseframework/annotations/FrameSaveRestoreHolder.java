/*
 * Copies annotated state between an object and an Android Bundle by reflection over members
 * declared on the target's runtime class only, not its superclasses. Each marked field uses the
 * key class name plus field name, so save and restore must see the same class. Fields are handled
 * before marked methods are called with the Bundle, so those methods see field values already
 * stored or set.
 */
package info.brilezo.baseframework.annotations;

import android.os.Bundle;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FrameSaveRestoreHolder {


    public static void saveInstance(Bundle bundle,Object target){
        Field[] fields = target.getClass().getDeclaredFields();
        for (Field f:fields){
            if (f.isAnnotationPresent(FrameSaveInstance.class)){
                f.setAccessible(true);
                try {
                    Object obj = f.get(target);
                    // Non-Serializable field values, including null, are silently left out of the
                    // bundle.
                    if (obj instanceof Serializable){
                        bundle.putSerializable(target.getClass().getName()+f.getName(), (Serializable) obj);
                    }
                } catch (IllegalAccessException e) {
                    // Failures are only printed; the loop goes on to the next field.
                    e.printStackTrace();
                }
                f.setAccessible(false);
            }
        }
        Method[] methods = target.getClass().getDeclaredMethods();
        for (Method m : methods){
            // Each such method must take a single Bundle parameter, since the bundle is its only
            // argument.
            if (m.isAnnotationPresent(FrameSaveInstance.class)){
                try {
                    m.setAccessible(true);
                    m.invoke(target, bundle);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void restoreInstance(Bundle savedInstanceState, Object target) {
        Field[] fields = target.getClass().getDeclaredFields();
        for (Field f:fields){
            if (f.isAnnotationPresent(FrameSaveInstance.class)){
                f.setAccessible(true);
                FrameSaveInstance saveInstance = f.getAnnotation(FrameSaveInstance.class);
                try {
                    // With the flag set, a field that already holds a non-null value keeps it; for
                    // example, a field initialised in the constructor stays unchanged.
                    if (saveInstance.value()) {
                        if (f.get(target) == null) {
                            f.set(target, savedInstanceState.get(target.getClass().getName() + f.getName()));
                        }
                    }else{
                        // A key absent from the bundle yields null here, clearing the field.
                        f.set(target, savedInstanceState.get(target.getClass().getName()+f.getName()));
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                f.setAccessible(false);
            }
        }
        Method[] methods = target.getClass().getDeclaredMethods();
        for (Method m : methods){
            if (m.isAnnotationPresent(FrameRestoreInstance.class)){
                try {
                    m.setAccessible(true);
                    m.invoke(target, savedInstanceState);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
