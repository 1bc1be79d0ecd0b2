// Stand-in for the Firebase Realtime Database snapshot, which no registry here serves: a copy of
// one node of the in-memory tree.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** An immutable copy of a node: null (nothing stored), a leaf, or a Map of children. */
public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** Whether anything is stored here. */
    public boolean exists() {
        return value != null;
    }

    /** The node's key, or null for the root. */
    public String getKey() {
        return key;
    }

    /** The snapshot at {@code path} below this one ('/' separates segments). */
    public DataSnapshot child(String path) {
        Object node = value;
        String childKey = key;
        for (String segment : DatabaseReference.split(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
            childKey = segment;
        }
        return new DataSnapshot(childKey, node);
    }

    /** The children in key order (string order, so push keys come oldest first). */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : new TreeMap<>((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    /** The stored value: null, String, Long, Double, Boolean, or a Map of children. */
    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    /**
     * The stored value as {@code cls}: null when nothing is stored; leaves converted to
     * String/number/Boolean types; a Map read into a new {@code cls} made with its no-argument
     * constructor, public fields set from the keys of the same names.
     *
     * @throws IllegalArgumentException when the value does not fit {@code cls}
     */
    public <T> T getValue(Class<T> cls) {
        @SuppressWarnings("unchecked")
        T result = (T) convert(getValue(), cls);
        return result;
    }

    private static Object convert(Object value, Class<?> type) {
        Class<?> boxed = box(type);
        if (value == null || boxed.isInstance(value)) {
            return value;
        }
        if (boxed == String.class && !(value instanceof Map)) {
            return value.toString();
        }
        if (boxed == Boolean.class && value instanceof String) {
            return Boolean.valueOf((String) value);
        }
        if (Number.class.isAssignableFrom(boxed) && !(value instanceof Map)
                && !(value instanceof Boolean)) {
            Number number = value instanceof Number
                    ? (Number) value : Double.valueOf(value.toString().trim());
            if (boxed == Long.class) {
                return number.longValue();
            } else if (boxed == Integer.class) {
                return number.intValue();
            } else if (boxed == Double.class) {
                return number.doubleValue();
            } else if (boxed == Float.class) {
                return number.floatValue();
            }
        }
        if (value instanceof Map && !boxed.isPrimitive() && !Number.class.isAssignableFrom(boxed)
                && boxed != String.class && boxed != Boolean.class) {
            return toObject((Map<?, ?>) value, boxed);
        }
        throw new IllegalArgumentException("Can't convert " + value.getClass().getSimpleName()
                + " to " + type.getName());
    }

    private static Object toObject(Map<?, ?> map, Class<?> cls) {
        try {
            Object object = cls.getDeclaredConstructor().newInstance();
            for (Field field : cls.getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && map.containsKey(field.getName())) {
                    field.set(object, convert(map.get(field.getName()), field.getType()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't make " + cls.getName(), e);
        }
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == int.class) {
            return Integer.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        }
        return type;
    }
}
