// Stand-in for Kakao AdFit's EnvironmentInfo: describes a class's static values by reflection; the SDK is
// not rebuilt.
package com.kakao.adfit.common.report.crash;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

public final class EnvironmentInfo {

    private EnvironmentInfo() {
    }

    /**
     * name=value per line, sorted by name: the public static no-argument methods returning a String or
     * File and the public static String fields of the class. Members that throw are left out.
     */
    public static String describe(Class<?> cls) {
        Map<String, Object> values = new TreeMap<String, Object>();
        for (Method method : cls.getMethods()) {
            Class<?> type = method.getReturnType();
            if (Modifier.isStatic(method.getModifiers()) && method.getParameterTypes().length == 0
                    && (type == String.class || type == File.class)) {
                try {
                    values.put(method.getName(), method.invoke(null));
                } catch (Throwable t) {
                    // left out
                }
            }
        }
        for (Field field : cls.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                try {
                    values.put(field.getName(), field.get(null));
                } catch (Throwable t) {
                    // left out
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
        }
        return sb.toString();
    }
}
