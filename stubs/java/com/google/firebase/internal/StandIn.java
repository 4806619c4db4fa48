// Stand-in plumbing shared by the Firebase stand-ins: tasks completed on the main thread, seed
// data read from the class path root (stubs/data), and the mapping of beans to plain values
// (String, Long, Double, Boolean, Map, List) by their public getters and setters.
package com.google.firebase.internal;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandIn {

    private StandIn() {
    }

    public static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static <T> Task<T> completed(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        onMain(() -> source.setResult(result));
        return source.getTask();
    }

    public static <T> Task<T> failed(Exception e) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        onMain(() -> source.setException(e));
        return source.getTask();
    }

    /**
     * The plain content of a JSON file at the class path root, or an empty map when it is absent.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> readJson(String name) {
        try (InputStream in = StandIn.class.getClassLoader().getResourceAsStream(name)) {
            if (in != null) {
                Object parsed = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                        .create().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Object.class);
                Object plain = toPlain(parsed);
                if (plain instanceof Map) return (Map<String, Object>) plain;
            }
            Log.w("FirebaseStandIn", "No seed data in " + name);
        } catch (Exception e) {
            Log.e("FirebaseStandIn", "Unreadable seed data in " + name, e);
        }
        return new LinkedHashMap<>();
    }

    /**
     * A deep copy as plain values: integral numbers become Long, beans become maps of their
     * getters (null properties left out), the server timestamp sentinel {".sv": "timestamp"}
     * becomes the current time in milliseconds, and an empty map becomes null.
     */
    public static Object toPlain(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double) return value;
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value instanceof Character || value instanceof Enum) return value.toString();
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) list.add(toPlain(item));
            return list;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            // The sentinel is replaced with the device clock here, unlike Firebase, whose server
            // fills in its own time.
            if (map.size() == 1 && "timestamp".equals(map.get(".sv"))) return System.currentTimeMillis();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Object plain = toPlain(entry.getValue());
                if (plain != null) out.put(String.valueOf(entry.getKey()), plain);
            }
        } else {
            for (Method method : value.getClass().getMethods()) {
                String name = method.getName();
                String property = null;
                if (name.startsWith("get") && name.length() > 3) {
                    property = name.substring(3);
                } else if (name.startsWith("is") && name.length() > 2 && (method.getReturnType() == boolean.class
                        || method.getReturnType() == Boolean.class)) {
                    property = name.substring(2);
                }
                if (property == null || method.getParameterTypes().length != 0
                        || Modifier.isStatic(method.getModifiers()) || method.getDeclaringClass() == Object.class) {
                    continue;
                }
                Object plain = toPlain(invoke(method, value));
                // Null properties are dropped, which matches the Realtime Database but not
                // Firestore, which stores a null field.
                if (plain != null) out.put(decapitalize(property), plain);
            }
        }
        return out.isEmpty() ? null : out;
    }

    public static <T> T toBean(Object value, Class<T> type) {
        return type.cast(convert(value, type));
    }

    private static Object convert(Object value, Type type) {
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType()
                : type instanceof Class ? type : Object.class);
        if (value == null || raw == Object.class) return value;
        if (raw == String.class && value instanceof String) return value;
        if ((raw == boolean.class || raw == Boolean.class) && value instanceof Boolean) return value;
        if (value instanceof Number) {
            Number number = (Number) value;
            // Out-of-range values wrap silently here, unlike the Firebase mappers, which throw for
            // a number outside the 32-bit range.
            if (raw == int.class || raw == Integer.class) return number.intValue();
            if (raw == long.class || raw == Long.class) return number.longValue();
            if (raw == double.class || raw == Double.class) return number.doubleValue();
            if (raw == float.class || raw == Float.class) return number.floatValue();
        }
        Type[] arguments = type instanceof ParameterizedType
                ? ((ParameterizedType) type).getActualTypeArguments() : new Type[]{Object.class, Object.class};
        if (raw.isAssignableFrom(ArrayList.class) && value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) list.add(convert(item, arguments[0]));
            return list;
        }
        if (raw.isAssignableFrom(HashMap.class) && value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), convert(entry.getValue(), arguments[1]));
            }
            return map;
        }
        if (value instanceof Map && !raw.isPrimitive() && !raw.isInterface() && !raw.getName().startsWith("java.")) {
            return toBeanOf((Map<?, ?>) value, raw);
        }
        throw new IllegalArgumentException("Failed to convert a value of type "
                + value.getClass().getName() + " to " + raw.getName());
    }

    private static Object toBeanOf(Map<?, ?> map, Class<?> type) {
        Object bean;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Class " + type.getName() + " has no usable no-argument constructor", e);
        }
        // Only public setters are used; unlike the Firebase mappers, public fields and the
        // @Exclude and @PropertyName annotations are ignored.
        for (Method method : type.getMethods()) {
            String name = method.getName();
            if (!name.startsWith("set") || name.length() < 4 || method.getParameterTypes().length != 1
                    || Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            Object value = map.get(decapitalize(name.substring(3)));
            if (value != null) invoke(method, bean, convert(value, method.getGenericParameterTypes()[0]));
        }
        return bean;
    }

    private static Object invoke(Method method, Object target, Object... args) {
        try {
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not call " + method, e);
        }
    }

    private static String decapitalize(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }
}
