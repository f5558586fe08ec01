/*
 * Describes one @Member-annotated field for serialization. From the field it derives the public
 * setter and getter names and resolves both by reflection. It records the annotation's id,
 * declared type and custom-marshalling flag, and whether the field is a list. Class wrappers key
 * holders by member id and call the resolved accessors, either through getValue and setValue or
 * directly. Construction fails at once when an accessor is missing.
 */
package com.obvovia.serialize;

import com.obvovia.serialize.common.MemberType;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FieldHolder<ObjectClassType> {
    private static final Logger LOGGER = Logger.getLogger(FieldHolder.class.getName());

    protected ClassWrapper<ObjectClassType> classWrapper;
    protected Field field;
    protected Class type;
    protected Class fieldType;
    protected byte memberAnnotationId;
    protected boolean customMarshalling;
    protected Method setMethod;
    protected Method getMethod;
    protected String setMethodName;
    protected String getMethodName;
    protected MemberType memberType;

    public FieldHolder(Class classz, Field field) throws NoSuchMethodException {
        try {
            this.field = field;

            Member thisAnnotation = field.getAnnotation(Member.class);
            String fieldName = field.getName();
            // The name is capitalized only when it has one character or its second character is
            // lower case. So sessionId gives SessionId and setSessionId/getSessionId, while uRL
            // stays as it is and gives setuRL/getuRL.
            boolean shortFieldName = fieldName.length() > 1 ? Character.isLowerCase(fieldName.charAt(1)) : true;
            if (shortFieldName) {
                fieldName = fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1, fieldName.length());
            }
            // Only primitive boolean takes the is prefix; a Boolean wrapper field still needs a
            // get accessor.
            boolean booleanType = field.getType().equals(Boolean.TYPE);

            String setFName = "set" + fieldName;
            String getFName = (booleanType ? "is" : "get") + fieldName;

            // getMethod finds only public methods, and the setter must take exactly the field's
            // declared type, so setState(Integer) would not match an int field.
            Method setM = classz.getMethod(setFName, field.getType());
            Method getM = classz.getMethod(getFName);

            type = thisAnnotation.type();
            fieldType = field.getType();
            this.field = field;
            memberAnnotationId = thisAnnotation.id();
            customMarshalling = thisAnnotation.customMarshalling();
            setMethod = setM;
            getMethod = getM;
            setMethodName = setFName;
            getMethodName = getFName;

            // isAssignableFrom is true for List and its supertypes. So a field declared as List,
            // Collection, Iterable or Object becomes LIST, while ArrayList becomes FIELD.
            if (fieldType.isAssignableFrom(List.class)) {
                memberType = MemberType.LIST;
            } else {
                memberType = MemberType.FIELD;
            }

            if (type == null)
                LOGGER.log(Level.SEVERE, "cant find type in " + classz);
            if (fieldType == null)
                LOGGER.log(Level.SEVERE, "cant find fieldType in " + classz);
            if (setM == null)
                LOGGER.log(Level.SEVERE, "cant find setMethod in " + classz);
            if (getM == null)
                LOGGER.log(Level.SEVERE, "cant find getMethod in " + classz);


        } catch (NoSuchMethodException e) {
            // The new exception carries the field and the original stack trace in its message,
            // since the original exception is not chained to it.
            StringBuilder stringBuilder = new StringBuilder("no such getter or setter for field " + field);
            for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                stringBuilder.append("\n").append(stackTraceElement.toString());
            }
            String message = stringBuilder.toString();
            LOGGER.log(Level.SEVERE, message);
            throw new NoSuchMethodException(message);
        } catch (Exception e) {
            // Any other failure is wrapped here, for example the NullPointerException from a field
            // that has accessors but no @Member annotation.
            throw new ParserInitializeException(e);
        }
    }

    public Field getField() {
        return field;
    }

    public Class getFieldType() {
        return fieldType;
    }

    public Method getGetMethod() {
        return getMethod;
    }

    public String getGetMethodName() {
        return getMethodName;
    }

    public byte getMemberAnnotationId() {
        return memberAnnotationId;
    }

    public MemberType getMemberType() {
        return memberType;
    }

    public Method getSetMethod() {
        return setMethod;
    }

    public String getSetMethodName() {
        return setMethodName;
    }

    public Class getType() {
        return type;
    }

    /**
     * Unlike DefaultClassWrapper, these accessors let reflection exceptions propagate to the
     * caller.
     */
    public Object getValue(Object object) throws IllegalAccessException, InvocationTargetException {
        return getMethod.invoke(object);
    }

    public boolean isCustomMarshalling() {
        return customMarshalling;
    }

    public void setValue(Object object, Object value) throws IllegalAccessException, InvocationTargetException {
        setMethod.invoke(object, value);
    }

    @Override
    public String toString() {
        return "FieldHolder{" +
                "type=" + type +
                ", fieldType=" + fieldType +
                ", field=" + field +
                ", memberAnnotationId=" + memberAnnotationId +
                ", setMethod=" + setMethod +
                ", getMethod=" + getMethod +
                ", setMethodName='" + setMethodName + '\'' +
                ", getMethodName='" + getMethodName + '\'' +
                '}';
    }
}
