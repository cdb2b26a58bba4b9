/*
 * Reflection helpers. A lazily created singleton reads Android system properties through the
 * hidden SystemProperties class. Static methods read a binder's interface descriptor and an int
 * field declared in the enclosing class of an object's class. A private reader turns a buffered
 * stream into text in fixed-size chunks.
 */
package com.jd.jr.autodata.Utils;

import android.os.RemoteException;

import java.io.BufferedInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射工具类
 */

public class ReflectionUtils {

    private ReflectionUtils() {
    }

    public static final ReflectionUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder-class idiom: INSTANCE is created when getInstance first touches this class, and class
     * initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final ReflectionUtils INSTANCE = new ReflectionUtils();
    }

    /**
     * Returns null when the class or method cannot be found, when the call fails, or when it
     * returns null; all Throwables are swallowed.
     */
    public String getSystemProperty(String propName) {
        String line = null;

        try {
            Class<?> mClassType = Class.forName("android.os.SystemProperties");
            Method getMethod = mClassType.getMethod("get", String.class);
            Object object = getMethod.invoke(null, propName);

            if (null != object) {
                line = (String) object;
            }
        } catch (Throwable e) {
        }

        return line;
    }

    private static String readStreamToString(BufferedInputStream content) {
        if (content == null) {
            return "";
        }

        final byte[] buffer = new byte[512];
        final StringBuilder sb = new StringBuilder();
        int readCount = -1;

        try {
            // Keeps reading only while each read fills the whole 512-byte buffer, so the first
            // shorter read or the end of stream stops the loop; each chunk is decoded with the
            // default charset.
            do {
                readCount = content.read(buffer);

                if (readCount > 0) {
                    sb.append(new String(buffer, 0, readCount));
                }
            } while (readCount >= 512);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * 获取binder对象接口的Descripter
     *
     * @param object IBinder对象
     * @return
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     */
    public static String getBinderInterfaceDescriptor(Object object)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Class<?> mClass = object.getClass();
        // Looks only in the runtime class itself, not its superclasses; reflection exceptions
        // propagate to the caller.
        Method getInterfaceDescriptor = mClass.getDeclaredMethod("getInterfaceDescriptor");
        String interfaceDescriptor = (String) getInterfaceDescriptor.invoke(object);
        return interfaceDescriptor;
    }

    // 读取对象外部类中声明的整型字段的值
    public static int getIntegerField(Object thiz, String fieldName)
            throws RemoteException, NoSuchFieldException, IllegalAccessException {
        // thiz's class must be nested, and thiz must also be an instance of the enclosing class
        // (for example a nested subclass of it), or the lookup or the read throws.
        Class<?> aClass = thiz.getClass().getEnclosingClass();
        Field filed = aClass.getDeclaredField(fieldName);
        // Allows reading private fields; the value must be an int or Integer for the cast to
        // succeed.
        filed.setAccessible(true);
        return (int) filed.get(thiz);
    }
}
