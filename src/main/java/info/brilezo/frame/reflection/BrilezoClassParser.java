/*
 * Builds and uses reflection metadata for bean-style classes. getClassReflection gathers fields
 * through getAllFields, superclass fields first. It names each field by its Java name or, in
 * inject mode, by its BrilezoInjectField value, and pairs it with the getter and setter that
 * getAndSetMethod finds, storing everything in a BrilezoClassReflection. convertBean2Bean then
 * copies values between two objects through those stored accessors. The remaining helpers open
 * fields and invoke methods despite access checks, build name-keyed method maps, and create
 * instances through no-arg constructors.
 */
package info.brilezo.frame.reflection;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import info.brilezo.frame.utils.BrilezoUtilsString;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class BrilezoClassParser {
    public BrilezoClassParser() {
    }

    /**
     * Forces accessibility before the call so private methods work; access, argument and target
     * exceptions are rethrown wrapped in an unchecked RuntimeException, so a caller sees the
     * target's own failure as the cause.
     */
    public static Object invoke(Method method, Object obj, Object... args) {
        try {
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }

            return method.invoke(obj, args);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the accessibility the field had before this call; pass that value to closeField
     * afterwards so a field that was already accessible stays accessible.
     */
    public static boolean openField(Field field) {
        boolean openFlag = field.isAccessible();
        if (!openFlag) {
            field.setAccessible(true);
        }

        return openFlag;
    }

    /**
     * Resets accessibility only when the flag from openField was false, that is, when openField
     * itself opened the field.
     */
    public static void closeField(Field field, boolean closeFlag) {
        if (!closeFlag) {
            field.setAccessible(false);
        }

    }

    /**
     * Inject mode keys each field by its BrilezoInjectField value when present; the plain variant
     * below always uses the Java field name.
     */
    public static BrilezoClassReflection getClassReflectionInject(Class<?> clazz) {
        return getClassReflection(clazz, true);
    }

    public static BrilezoClassReflection getClassReflection(Class<?> clazz) {
        return getClassReflection(clazz, false);
    }

    /**
     * Looks up accessors in clazz only, since getDeclaredMethod ignores inherited methods; results
     * are stored under fieldName, which may be an injected name, while method names are built from
     * the real Java field name.
     */
    private static void getAndSetMethod(BrilezoClassReflection classReflection, String fieldName, Field field, Class<?> clazz) {
        try {
            Method m;
            // Both Boolean and boolean fields use the is prefix; every other type uses get.
            if (field.getType() != Boolean.class && field.getType() != Boolean.TYPE) {
                m = clazz.getDeclaredMethod("get" + BrilezoUtilsString.upperCaseFirst(field.getName()));
            } else {
                m = clazz.getDeclaredMethod("is" + BrilezoUtilsString.upperCaseFirst(field.getName()));
            }

            classReflection.getGetMethodMap().put(fieldName, m);
            // The setter must take exactly the getter's return type, so a getter returning int
            // pairs only with a setter taking int. If the getter is found but the setter is not,
            // the getter stays in the map and the superclass search below may replace it.
            Method m2 = clazz.getDeclaredMethod("set" + BrilezoUtilsString.upperCaseFirst(field.getName()), m.getReturnType());
            classReflection.getSetMethodMap().put(fieldName, m2);
        } catch (NoSuchMethodException ex) {
            // Accessors may be declared on a superclass
            if (clazz.getSuperclass() != null) {
                getAndSetMethod(classReflection, fieldName, field, clazz.getSuperclass());
            } else {
                // Reached once the search has climbed past Object; the field keeps no setter, and
                // possibly no getter, and only a stack trace is printed, so a later getValue or
                // setValue that needs the missing method finds none.
                Exception e = new Exception("There is not get/set method for " + field.getName());
                ThrowableExtension.printStackTrace(e);
            }
        } catch (SecurityException e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * Builds two name lists in parallel, the full list and one that skips BrilezoIgnoreName
     * fields; every kept name also goes into fieldMap and through getAndSetMethod.
     */
    private static BrilezoClassReflection getClassReflection(Class<?> clazz, boolean useInject) {
        BrilezoClassReflection cr = new BrilezoClassReflection(clazz);
        BrilezoInjectClass mic = clazz.getAnnotation(BrilezoInjectClass.class);
        String coName = clazz.getName();
        if (mic != null) {
            coName = mic.value();
        }

        cr.setName(coName);
        ArrayList<Field> fieldList = getAllFields(clazz);
        StringBuilder fns = new StringBuilder();
        ArrayList<String> fnsList = new ArrayList<>();
        StringBuilder allFns = new StringBuilder();
        // Sized to the list getAllFields returned; since getAllFields already drops
        // BrilezoNotReflection fields, every slot gets filled.
        String[] allFnsArr = new String[fieldList.size()];
        int i = 0;
        String fn;
        if (useInject) {
            Iterator<Field> iterator = fieldList.iterator();

            while(iterator.hasNext()) {
                Field field = iterator.next();
                if (field.getAnnotation(BrilezoNotReflection.class) == null) {
                    String vfn = field.getName();
                    BrilezoInjectField mif = field.getAnnotation(BrilezoInjectField.class);
                    if (mif != null) {
                        vfn = mif.value();
                    }

                    if (field.getAnnotation(BrilezoIgnoreName.class) == null) {
                        fns.append(vfn).append(",");
                        fnsList.add(vfn);
                    }

                    allFns.append(vfn).append(",");
                    allFnsArr[i++] = vfn;
                    // A repeated name, such as a subclass field shadowing a superclass field,
                    // overwrites the earlier map entry while appearing twice in the lists;
                    // superclass fields come first, so the subclass field wins.
                    cr.getFieldMap().put(vfn, field);
                    getAndSetMethod(cr, vfn, field, clazz);
                }
            }
        } else {
            Iterator<Field> iterator = fieldList.iterator();

            while(iterator.hasNext()) {
                Field field = iterator.next();
                if (field.getAnnotation(BrilezoNotReflection.class) == null) {
                    fn = field.getName();
                    if (field.getAnnotation(BrilezoIgnoreName.class) == null) {
                        fns.append(fn).append(",");
                        fnsList.add(fn);
                    }

                    allFns.append(fn).append(",");
                    allFnsArr[i++] = fn;
                    cr.getFieldMap().put(fn, field);
                    getAndSetMethod(cr, fn, field, clazz);
                }
            }
        }

        // Example: fields a, b (ignored) and c give fieldNameString "a,c" and allFieldNameString
        // "a,b,c" once the trailing comma is dropped.
        String[] fnsArr = new String[fnsList.size()];
        fnsList.toArray(fnsArr);
        // Drop the trailing comma
        if (fns.length() > 0) {
            fns.deleteCharAt(fns.length() - 1);
        }
        if (allFns.length() > 0) {
            allFns.deleteCharAt(allFns.length() - 1);
        }
        cr.setAllFieldNameString(allFns.toString());
        cr.setAllFieldNameArr(allFnsArr);
        cr.setFieldNameString(fns.toString());
        cr.setFieldNameArr(fnsArr);
        return cr;
    }

    /**
     * Collects declared fields of clazz and of each superclass up to but not including Object,
     * skipping BrilezoNotReflection fields and the names $change and serialVersionUID. Within one
     * class the order follows getDeclaredFields, which the JDK does not guarantee.
     */
    public static ArrayList<Field> getAllFields(Class<?> clazz) {
        Field[] fields = clazz.getDeclaredFields();
        ArrayList<Field> fieldList = new ArrayList<>();
        ArrayList<Field> tmpList = new ArrayList<>();
        Field[] fieldArr = fields;
        int length = fields.length;

        for(int index = 0; index < length; ++index) {
            Field field = fieldArr[index];
            if (field.getAnnotation(BrilezoNotReflection.class) == null && !field.getName().equals("$change") && !field.getName().equals("serialVersionUID")) {
                fieldList.add(field);
            }
        }

        // Example: for C extends B extends A, the result lists A's fields, then B's, then C's.
        if (clazz.getSuperclass() != Object.class) {
            tmpList = getAllFields(clazz.getSuperclass());
        }

        // Superclass fields come first
        fieldList.addAll(0, tmpList);
        fieldList.trimToSize();
        return fieldList;
    }

    /**
     * Copies only the target's non-ignored names, reading each value through the source's getter
     * and writing it through the target's setter. A name the source lacks makes getValue throw a
     * NullPointerException, which is not caught here.
     */
    public static void convertBean2Bean(BrilezoClassReflectionable from, BrilezoClassReflectionable to) {
        BrilezoClassReflection beanReflection = from.getReflection();
        BrilezoClassReflection daoReflection = to.getReflection();
        String[] fieldNameArr = to.getReflection().getFieldNameArr();
        int length = fieldNameArr.length;

        for(int index = 0; index < length; ++index) {
            String fieldName = fieldNameArr[index];
            daoReflection.setValue(to, fieldName, beanReflection.getValue(from, fieldName));
        }

    }

    /**
     * Keys methods by simple name, so overloads collide and the one later in getDeclaredMethods
     * order wins; inherited methods are not included, and an empty filter matches every method.
     */
    public static HashMap<String, Method> createMethodMap(Class<?> clazz, String filter) {
        Method[] methods = clazz.getDeclaredMethods();
        HashMap<String, Method> map = new HashMap<>();
        Method[] methodArr = methods;
        int length = methods.length;

        for(int index = 0; index < length; ++index) {
            Method method = methodArr[index];
            if (method.getName().startsWith(filter)) {
                map.put(method.getName(), method);
            }
        }

        return map;
    }

    public static HashMap<String, Method> createMethodMap(Class<?> clazz) {
        Method[] methods = clazz.getDeclaredMethods();
        HashMap<String, Method> map = new HashMap<>();
        Method[] methodArr = methods;
        int length = methods.length;

        for(int index = 0; index < length; ++index) {
            Method method = methodArr[index];
            map.put(method.getName(), method);
        }

        return map;
    }

    /**
     * Needs an accessible no-arg constructor; on instantiation or access failure it prints the
     * stack trace and returns null.
     */
    public static <C> C createInstance(Class<C> clazz) {
        try {
            return clazz.newInstance();
        } catch (InstantiationException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return null;
    }

    /**
     * packPath is a fully qualified class name; a class that cannot be found also yields null
     * after the trace is printed.
     */
    public static Object createInstance(String packPath) {
        try {
            Class<?> clazz = Class.forName(packPath);
            return clazz.newInstance();
        } catch (ClassNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (InstantiationException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return null;
    }
}
