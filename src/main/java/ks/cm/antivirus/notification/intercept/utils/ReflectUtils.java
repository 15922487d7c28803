/*
 * Finds a field by name declared on the object's class or on any superclass below Object, nearest
 * class first. It returns null when none is found and does not make the field accessible.
 */
package ks.cm.antivirus.notification.intercept.utils;

import java.lang.reflect.Field;

public final class ReflectUtils {
    public static Field findField(Object obj, String fieldName) {
        Class<?> cls = obj.getClass();
        Field f = null;
        do {
            if (cls == Object.class) {
                break;
            }
            try {
                f = cls.getDeclaredField(fieldName);
            } catch (Exception e) {
                cls = cls.getSuperclass();
                continue;
            }
            break;
        } while (true);

        return f;
    }
}
