/*
 * Builds reflection-based DefaultClassWrapper instances, handing each one the parser manager given
 * at construction. A class lacking a public no-argument constructor makes create throw
 * NoSuchMethodException.
 */
package com.obvovia.serialize;

import java.util.Collection;

public class DefaultClassWrapperFactory extends ClassWrapperFactory {
    private ParserManager parserManager;

    public DefaultClassWrapperFactory(ParserManager parserManager) {
        this.parserManager = parserManager;
    }

    @Override
    public <T> ClassWrapper<T> create(Class<T> objectClass, Collection<FieldHolder> fieldHolders) throws NoSuchMethodException {
        return new DefaultClassWrapper<T>(objectClass, fieldHolders, parserManager);
    }
}
