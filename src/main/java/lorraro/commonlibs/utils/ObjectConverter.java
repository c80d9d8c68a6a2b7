/*
 * Converts loosely typed values into boxed numbers, booleans, strings and byte arrays without
 * throwing. Each numeric converter first casts to Number and narrows it. On ClassCastException it
 * parses a CharSequence's text instead, and any other type or a parse failure yields a default.
 * Defaults are 0, 0.0 or false, except in toByte and toByteArray, which return null. deepCopy
 * clones a serializable object graph by round-tripping it through Java serialization, and
 * equalsSafe compares two values with null handled.
 */
package lorraro.commonlibs.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class ObjectConverter {
    private ObjectConverter() {
    }

    public static String asString(Object obj) {
        return obj != null ? obj.toString() : "";
    }

    public static Long toLong(Object obj) {
        if (obj == null) return 0L;
        try {
            // Narrowing truncates rather than rounds, so a Double 3.9 becomes 3.
            return ((Number) obj).longValue();
        } catch (ClassCastException e) {
            if (obj instanceof CharSequence) {
                try {
                    // Parsing is strict: "12.5" or " 12" fails and yields 0.
                    return Long.valueOf(obj.toString());
                } catch (NumberFormatException e1) {
                    return 0L;
                }
            }

            return 0L;
        }
    }

    public static Integer toInteger(Object obj) {
        if (obj == null) return 0;
        try {
            // Number narrowing keeps the low 32 bits, so Long 4294967297 becomes 1. The text
            // "4294967297" instead overflows the parse and yields 0.
            return ((Number) obj).intValue();
        } catch (ClassCastException e) {
            if (obj instanceof CharSequence) {
                try {
                    return Integer.valueOf(obj.toString());
                } catch (NumberFormatException e1) {
                    return 0;
                }
            }

            return 0;
        }
    }

    public static Short toShort(Object obj) {
        if (obj == null) return 0;
        try {
            return ((Number) obj).shortValue();
        } catch (ClassCastException e) {
            if (obj instanceof CharSequence) {
                try {
                    // An Integer 40000 narrows to -25536, but the text "40000" is out of range and
                    // yields 0.
                    return Short.valueOf(obj.toString());
                } catch (NumberFormatException e1) {
                    return 0;
                }
            }

            return 0;
        }
    }

    public static Byte toByte(Object obj) {
        // Unlike the other numeric converters, null input and every failure return null rather
        // than 0.
        if (obj == null) return null;
        try {
            return ((Number) obj).byteValue();
        } catch (ClassCastException e) {
            if (obj instanceof CharSequence) {
                try {
                    return Byte.valueOf(obj.toString());
                } catch (NumberFormatException e1) {
                    return null;
                }
            }

            return null;
        }
    }

    public static Double toDouble(Object obj) {
        if (obj == null) return 0.0d;
        try {
            return ((Number) obj).doubleValue();
        } catch (ClassCastException e) {
            if (obj instanceof CharSequence) {
                try {
                    // Double.valueOf also accepts forms such as "1e3" and "NaN".
                    return Double.valueOf(obj.toString());
                } catch (NumberFormatException e1) {
                    return 0.0d;
                }
            }
            return 0.0d;
        }
    }

    public static Float toFloat(Object obj) {
        if (obj == null) return 0.0f;

        try {
            return ((Number) obj).floatValue();
        } catch (ClassCastException e) {
            if (obj instanceof CharSequence) {
                try {
                    return Float.valueOf(obj.toString());
                } catch (NumberFormatException e1) {
                    return 0.0f;
                }
            }
            return 0.0f;
        }
    }

    public static Boolean toBoolean(Object obj) {
        if (obj == null) return false;
        try {
            // Text becomes true only for "true" in any letter case, so "yes" is false. Numbers are
            // truncated to int first, so 0.5 is false.
            return (Boolean) obj;
        } catch (ClassCastException e) {
            if (obj instanceof CharSequence) {
                return Boolean.valueOf(obj.toString());
            } else if (obj instanceof Number) {
                return ((Number) obj).intValue() != 0;
            }

            return false;
        }
    }

    public static byte[] toByteArray(Object obj) {
        if (obj == null) return null;
        if (obj instanceof byte[]) {
            // Returns the same array instance, so changes made through the result affect the
            // caller's array.
            return (byte[]) obj;
        } else {
            return null;
        }
    }

    /**
     * Copies an object by serializing and deserializing it.
     */
    public static Object deepCopy(Object object) {
        Object copiedObject = null;

        ByteArrayOutputStream bos = null;
        ObjectOutputStream out = null;
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        // Every object in the graph must be Serializable. Otherwise the exception is logged and
        // null is returned, just as for null input.
        if (object != null) {
            try {
                bos = new ByteArrayOutputStream();
                out = new ObjectOutputStream(bos);
                out.writeObject(object);
                bais = new ByteArrayInputStream(bos.toByteArray());
                ois = new ObjectInputStream(bais);
                copiedObject = ois.readObject();
            } catch (Exception e) {
                LogUtils.logException(e);
            } finally {
                IoUtils.closeQuietly(bos);
                IoUtils.closeQuietly(out);
                IoUtils.closeQuietly(bais);
                IoUtils.closeQuietly(ois);
            }
        }

        return copiedObject;
    }

    public static boolean equalsSafe(Object first, Object second) {
        // Two nulls are equal. Otherwise first's equals decides, and a null first with a non-null
        // second is unequal.
        return first == second || first != null && first.equals(second);
    }
}
