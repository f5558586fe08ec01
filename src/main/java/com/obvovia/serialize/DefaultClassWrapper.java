/*
 * Reads and writes an object's annotated members by reflection, keyed by member id. The
 * constructor resolves the class's public no-argument constructor and registers each FieldHolder
 * under its id. create() then builds instances, and the typed getValue and setValue methods funnel
 * into getValueObject and setValueObject, which invoke the holder's accessor. Reflection failures
 * are logged and become a null result or a skipped write rather than an exception.
 */
package com.obvovia.serialize;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DefaultClassWrapper<T> implements ClassWrapper {
    private static final Logger LOGGER = Logger.getLogger(DefaultClassWrapper.class.getName());

    static {
        LOGGER.setLevel(Level.INFO);
    }

    /**
     * Maps member id to holder; a later holder with the same id replaces the earlier one.
     */
    private Map<Byte, FieldHolder> fieldRMap = new ConcurrentHashMap<Byte, FieldHolder>();
    private ParserManager parserManager;
    private Constructor<T> constructor;

    public DefaultClassWrapper(Class<T> objectClass, Collection<FieldHolder> fieldHolders, ParserManager parserManager) throws NoSuchMethodException {
        this.parserManager = parserManager;

        try {
            // Only a public no-argument constructor is accepted. Without one, the failure is
            // logged and the NoSuchMethodException is rethrown to the factory's caller.
            constructor = objectClass.getConstructor();

            for (FieldHolder fieldHolder : fieldHolders) {
                initField(fieldHolder);
            }
        } catch (NoSuchMethodException e) {
            LOGGER.log(Level.SEVERE, objectClass.toString(), e);
            throw e;
        }

    }


    private void initField(FieldHolder fieldHolder) {
        fieldRMap.put(fieldHolder.getMemberAnnotationId(), fieldHolder);
        // Each member's declared type is handed to the parser manager while the wrapper is built,
        // before any value is read or written.
        parserManager.getOrCreate(fieldHolder.getType());
    }

    /**
     * Returns a new instance, or null after logging when the constructor is inaccessible, the
     * class is abstract or the constructor throws.
     */
    public Object create() {
        try {
            return constructor.newInstance();
        } catch (InstantiationException e) {
            LOGGER.log(Level.SEVERE, "", e);
        } catch (IllegalAccessException e) {
            LOGGER.log(Level.SEVERE, "", e);
        } catch (InvocationTargetException e) {
            LOGGER.log(Level.SEVERE, "", e);
        }
        return null;
    }

    /**
     * Primitive getters unbox the wrapper result. An unknown id or a failed call both yield null
     * and so end in NullPointerException, and a member of another type ends in ClassCastException.
     */
    public byte getValueB(byte id, Object object) {
        return getValueByte(id, object);
    }

    public boolean getValueBool(byte id, Object object) {
        return getValueBoolean(id, object);
    }

    public Boolean getValueBoolean(byte id, Object object) {
        return (Boolean) getValueObject(id, object);
    }

    public Byte getValueByte(byte id, Object object) {
        return (Byte) getValueObject(id, object);
    }

    public Enum<?> getValueEnum(byte id, Object object) {
        return (Enum<?>) getValueObject(id, object);
    }

    public float getValueF(byte id, Object object) {
        return getValueFloat(id, object);
    }

    public Float getValueFloat(byte id, Object object) {
        return (Float) getValueObject(id, object);
    }

    public int getValueInt(byte id, Object object) {
        return getValueInteger(id, object);
    }

    public Integer getValueInteger(byte id, Object object) {
        return (Integer) getValueObject(id, object);
    }

    public long getValueL(byte id, Object object) {
        return getValueLong(id, object);
    }

    public List<?> getValueList(byte id, Object object) {
        return (List<?>) getValueObject(id, object);
    }

    public Long getValueLong(byte id, Object object) {
        return (Long) getValueObject(id, object);
    }

    /**
     * Unknown ids and failed getter calls both return null, so callers cannot tell a missing
     * member from a null value.
     */
    public Object getValueObject(byte id, Object object) {
        FieldHolder fieldHolder = fieldRMap.get(id);
        if (fieldHolder != null) {
            try {
                return fieldHolder.getMethod.invoke(object);
            } catch (IllegalAccessException e) {
                LOGGER.log(Level.SEVERE, "", e);
            } catch (InvocationTargetException e) {
                LOGGER.log(Level.SEVERE, "", e);
            }
        }
        return null;
    }

    public short getValueShort(byte id, Object object) {
        return (Short) getValueObject(id, object);
    }

    public String getValueString(byte id, Object object) {
        return (String) getValueObject(id, object);
    }

    /**
     * Like the other primitive setters, this boxes the value and defers to setValueObject.
     * Method.invoke unboxes it again for a primitive setter, so setValueInt(1, 5, response) on an
     * AuthorizationResponse reaches setState(5).
     */
    public void setValueB(byte id, byte value, Object object) {
        setValueObject(id, value, object);
    }

    public void setValueBool(byte id, boolean value, Object object) {
        setValueObject(id, value, object);
    }

    public void setValueF(byte id, float value, Object object) {
        setValueObject(id, value, object);
    }

    public void setValueInt(byte id, int value, Object object) {
        setValueObject(id, value, object);
    }

    public void setValueL(byte id, long value, Object object) {
        setValueObject(id, value, object);
    }

    /**
     * An unknown id is ignored. Any failure is logged with the id, object and value and then
     * swallowed. This includes the IllegalArgumentException that invoke throws when the value does
     * not fit the setter, such as a String for setState or null for a primitive parameter.
     */
    public void setValueObject(byte id, Object value, Object object) {
        FieldHolder fieldHolder = fieldRMap.get(id);
        if (fieldHolder != null) {
            try {
                fieldHolder.setMethod.invoke(object, value);
            } catch (IllegalAccessException e) {
                LOGGER.log(Level.SEVERE, "id=" + id + "\nobject.class=" + object.getClass().getName() + "\nobject=" + object + "\nvalue=" + value + "\nvalue.class="
                        + (value != null ? value.getClass() : ""), e);
            } catch (InvocationTargetException e) {
                LOGGER.log(Level.SEVERE, "id=" + id + "\nobject.class=" + object.getClass().getName() + "\nobject=" + object + "\nvalue=" + value + "\nvalue.class="
                        + (value != null ? value.getClass() : ""), e);
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "id=" + id + "\nobject.class=" + object.getClass().getName() + "\nobject=" + object + "\nvalue=" + value + "\nvalue.class="
                        + (value != null ? value.getClass() : ""), e);
            }
        }
    }

    public void setValueShort(byte id, short value, Object object) {
        setValueObject(id, value, object);
    }

}
