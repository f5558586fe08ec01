/*
 * Contract for a manager that reads whole objects from a DataInputStream and writes an object of a
 * given class to a DataOutputStream. It is configured by chained calls, since initialize,
 * initializeClass and setClassWrapperFactory return the manager.
 */
package com.obvovia.serialize;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public interface IParserManager {
    IParserManager initialize();

    <CT> IParserManager initializeClass(Class<CT> classz);

    Object readStream(DataInputStream dataInputStream) throws IOException, IllegalAccessException, InstantiationException, InvocationTargetException;

    IParserManager setClassWrapperFactory(ClassWrapperFactory classWrapperFactory);

    void write(Class classz, DataOutputStream dataOutputStream, Object object) throws IOException;
}
