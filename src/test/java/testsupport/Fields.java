/*
 * Reads a field by name through reflection, walking from the object's class up through its
 * superclasses so that inherited private fields are found too.
 */
package testsupport;

import java.lang.reflect.Field;

/** Reads a private field, for checks on state the app keeps to itself. */
public final class Fields {

    private Fields() {
    }

    public static Object get(Object target, String name) {
        try {
            Class<?> type = target.getClass();
            while (type != null) {
                try {
                    Field field = type.getDeclaredField(name);
                    field.setAccessible(true);
                    return field.get(target);
                } catch (NoSuchFieldException e) {
                    // The first class that declares the name wins, so a subclass field hides a
                    // field of the same name higher up.
                    type = type.getSuperclass();
                }
            }
            throw new AssertionError("no field " + name);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
