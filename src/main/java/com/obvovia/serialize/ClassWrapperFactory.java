/*
 * Abstract source of ClassWrapper instances built from a class and its field holders.
 */
package com.obvovia.serialize;

import java.util.Collection;

public abstract class ClassWrapperFactory {
    public abstract <T> ClassWrapper<T> create(Class<T> objectClass, Collection<FieldHolder> fieldHolders) throws NoSuchMethodException;
}
