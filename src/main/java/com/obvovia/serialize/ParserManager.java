/*
 * Keeps a registry of serialization parsers keyed by Java class and by a one-byte type id, builds
 * them on demand, and routes binary reads and writes to them. getOrCreate picks a parser for a
 * class, stores it, initializes it and, when its id is non-zero, also indexes it by id. Writing
 * emits the class's id byte followed by the parser's output, and reading takes the id byte first
 * and looks the parser up by that id. The buffered read keeps a stack of MarshallerLevel entries
 * in a MarshallerBuffer, so a read can continue from the buffer's current level and append
 * finished objects to enclosing lists. Custom marshallers sit in a separate map that is consulted
 * only when a field asks for custom marshalling.
 */
package com.obvovia.serialize;

import com.obvovia.serialize.buffer.MarshallerBuffer;
import com.obvovia.serialize.buffer.MarshallerLevel;
import com.obvovia.serialize.parser.AbstractParser;
import com.obvovia.serialize.parser.ArrayParser;
import com.obvovia.serialize.parser.BigDecimalParser;
import com.obvovia.serialize.parser.BooleanObjParser;
import com.obvovia.serialize.parser.BooleanParser;
import com.obvovia.serialize.parser.ByteObjParser;
import com.obvovia.serialize.parser.ByteParser;
import com.obvovia.serialize.parser.CustomMarshaller;
import com.obvovia.serialize.parser.EnumParser;
import com.obvovia.serialize.parser.FloatObjParser;
import com.obvovia.serialize.parser.FloatParser;
import com.obvovia.serialize.parser.IntParser;
import com.obvovia.serialize.parser.IntegerParser;
import com.obvovia.serialize.parser.ListParser;
import com.obvovia.serialize.parser.LongObjParser;
import com.obvovia.serialize.parser.LongParser;
import com.obvovia.serialize.parser.ObjectParser;
import com.obvovia.serialize.parser.ParserType;
import com.obvovia.serialize.parser.ShortParser;
import com.obvovia.serialize.parser.StringParser;
import com.obvovia.serialize.parser.UnknownTypeParser;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ParserManager implements IParserManager {
    private static final Logger LOGGER                  = Logger.getLogger(
            ParserManager.class.getName());
    /**
     * class wrapper factory
     */
    private              ClassWrapperFactory classWrapperFactory;
    /**
     * Parsers mapped by class
     */
    private      Map<Class, AbstractParser>      parserMap           = new HashMap<>();
    /**
     * Custom marshallers mapped by class
     */
    private      Map<Class, CustomMarshaller>    customMarshallerMap = new HashMap<>();
    /**
     * Holds only parsers whose id is non-zero; a later parser with the same id replaces the
     * earlier one here.
     */
    private      Map<Byte, AbstractParser>       parserMapById       = new HashMap<>();
    /**
     * default factory wraps class into ClassWrapper
     */
    private DefaultClassWrapperFactory defaultClassWrapperFactory = new DefaultClassWrapperFactory(this);

    /**
     * marshaling configuration
     */
    protected MarshalingConfig marshalingConfig;

    /**
     * Only stores the config: no parsers exist yet, and classWrapperFactory stays null until
     * initialize or setClassWrapperFactory runs.
     */
    public ParserManager(MarshalingConfig marshalingConfig) {
        this.marshalingConfig = marshalingConfig;
    }

    /**
     * checks whether the class is a primitive, its wrapper, String, BigDecimal or an enum
     * @param clazz class
     * @return true for a standard type
     */
    @Deprecated
    @SuppressWarnings("PointlessBooleanExpression")
    protected static boolean isStandartType(Class<?> clazz) {
        return clazz.equals(int.class)
                || clazz.equals(Integer.class)
                || clazz.equals(float.class)
                || clazz.equals(Float.class)
                || clazz.equals(long.class)
                || clazz.equals(Long.class)
                || clazz.equals(boolean.class)
                || clazz.equals(Boolean.class)
                || clazz.equals(String.class)
                || clazz.equals(short.class)
                || clazz.equals(BigDecimal.class)
                || clazz.isEnum();
    }

    /**
     * A second marshaller for the same class replaces the first. Marshallers are never put in
     * parserMapById, so they are reached only through getParser(clazz, true) or through a FIELD
     * member flagged for custom marshalling.
     */
    public <CT> ParserManager addCustomMarshaller(CustomMarshaller<CT> customMarshaller) {
        customMarshallerMap.put(customMarshaller.getClazz(), customMarshaller);
        return this;
    }

    /**
     * True if either map has the class, so getOrCreate builds nothing for a class registered only
     * as a custom marshaller.
     */
    public boolean containsKey(Class clazz) {
        return parserMap.containsKey(clazz) || customMarshallerMap.containsKey(clazz);
    }

    public <CT> ClassWrapper<CT> createClassWrapper(Class<CT> clazz, Collection<FieldHolder> fields)
            throws NoSuchMethodException {
        ClassWrapper<CT> classWrapper = null;
        // Failures of the configured factory are only logged and leave classWrapper null; calling
        // this before any factory is set lands in the Throwable branch the same way.
        try {
            classWrapper = classWrapperFactory.create(clazz, fields);
        } catch (NoSuchMethodException e) {
            LOGGER.log(Level.SEVERE, "", e);
        } catch (ParserInitializeException e) {
            LOGGER.log(Level.SEVERE, "", e);
        } catch (Throwable e) {
            LOGGER.log(Level.OFF, "", e);
        }

        // Falls back to the shared default factory when the configured one failed or returned
        // null. The test compares identity, so the separate DefaultClassWrapperFactory that
        // initialize creates still gets this fallback, and an exception from the fallback
        // propagates to the caller.
        if (classWrapper == null && defaultClassWrapperFactory != classWrapperFactory)
            classWrapper = defaultClassWrapperFactory.create(clazz, fields);

        return classWrapper;
    }

    /**
     * get parser by class
     */
    protected AbstractParser get(Class clazz) {
        return parserMap.get(clazz);
    }

    public ClassWrapperFactory getClassWrapperFactory() {
        return classWrapperFactory;
    }

    public MarshalingConfig getMarshalingConfig() {
        return marshalingConfig;
    }

    /**
     * Creates a parser only on the first request for a class; later calls return the stored
     * instance.
     */
    public <CT> AbstractParser getOrCreate(Class<CT> clazz) {
        if (!containsKey(clazz)) {
            AbstractParser parser;

            // Order matters: enums are caught before the List test, and
            // clazz.isAssignableFrom(List.class) matches List and its supertypes such as
            // Collection, while ArrayList matches neither branch and falls through to
            // ObjectParser.
            if (clazz.equals(UnknownTypeParser.UnknownClass.class))
                parser = new UnknownTypeParser(this);
            else if (clazz.equals(boolean.class))
                parser = new BooleanParser();
            else if (clazz.equals(Boolean.class))
                parser = new BooleanObjParser();
            else if (clazz.equals(byte.class))
                parser = new ByteParser();
            else if (clazz.equals(Byte.class))
                parser = new ByteObjParser();
            else if (clazz.equals(int.class))
                parser = new IntParser();
            else if (clazz.equals(Integer.class))
                parser = new IntegerParser();
            else if (clazz.equals(float.class))
                parser = new FloatParser();
            else if (clazz.equals(Float.class))
                parser = new FloatObjParser();
            else if (clazz.equals(long.class))
                parser = new LongParser();
            else if (clazz.equals(Long.class))
                parser = new LongObjParser();
            else if (clazz.equals(String.class))
                parser = new StringParser();
            else if (clazz.equals(BigDecimal.class))
                parser = new BigDecimalParser();
            else if (clazz.isEnum())
                parser = new EnumParser();
            else if (clazz.isAssignableFrom(List.class))
                parser = new ListParser(this);
            else if (clazz.isArray())
                parser = new ArrayParser(this);
            else if (clazz.equals(short.class))
                parser = new ShortParser();
            else
                parser = new ObjectParser(clazz, this);
            // Stored before initialize runs, so any getOrCreate call for the same class reached
            // during initialize finds this entry instead of building a second parser.
            parserMap.put(clazz, parser);
            parser.initialize();
            // Id 0 is never indexed, so getParser((byte) 0) returns null.
            if (parser.getClazzId() != 0)
                parserMapById.put(parser.getClazzId(), parser);
        }
        return parserMap.get(clazz);
    }

    /**
     * Returns null for an id with no registered parser, and this null makes the read methods throw
     * ParserNotFoundException.
     */
    public AbstractParser getParser(byte id) {
        return parserMapById.get(id);
    }

    /**
     * for current java class member return parser
     */
    public AbstractParser getParser(FieldHolder field) {
        AbstractParser entityParser;
        // LIST members always use the plain class map and ignore the custom-marshalling flag;
        // FIELD members honour it.
        switch(field.getMemberType()) {
            case LIST:
                entityParser = getParser(field.getFieldType());
                break;
            case FIELD:
                entityParser = getParser(field.getFieldType(), field.isCustomMarshalling());
                break;
            default:
                throw new IllegalArgumentException("Illegal memberType "+field.getMemberType());
        }
        return entityParser;
    }

    public AbstractParser getParser(Class clazz) {
        return parserMap.get(clazz);
    }

    public AbstractParser getParser(Class clazz, boolean isCustomMarshaller) {
        return isCustomMarshaller ? customMarshallerMap.get(clazz) : parserMap.get(clazz);
    }

    /**
     * Keeps a factory set earlier through setClassWrapperFactory, then pre-creates parsers for
     * every ParserType the default list returns. Because of this, a later read can find those
     * types by id.
     */
    public ParserManager initialize() {
        if (classWrapperFactory == null)
            classWrapperFactory = new DefaultClassWrapperFactory(this);
        for (ParserType parserType : ParserType.getCreatesByDefault(true)) {
            initializeClass(parserType.getClazz());
        }
        return this;
    }


    @Override
    public <CT> ParserManager initializeClass(Class<CT> clazz) {
        // Does nothing if the class already has a parser or a custom marshaller.
        getOrCreate(clazz);
        return this;
    }

    public Object read(DataInput stream) throws IOException, IllegalAccessException, InstantiationException, InvocationTargetException {
        // The stream layout is one id byte, one further byte, then the payload.
        byte id = stream.readByte();
        return read(stream, id);
    }

    /**
     * After the id, this path discards the next byte without checking it, unlike the buffered
     * read, which passes that byte to checkFieldType. An unknown id throws after only the id byte
     * has been consumed.
     */
    public Object read(DataInput stream, byte eid) throws IOException, IllegalAccessException, InstantiationException, InvocationTargetException {
        AbstractParser parser = getParser(eid);
        if (parser != null) {
            // skip delimiter
            //noinspection ResultOfMethodCallIgnored
            stream.readByte();
            return parser.read(stream, null);
        } else
            throw new ParserNotFoundException("Parser not found for Entity.id " + eid);
    }

    /**
     * Works in two modes: a fresh read starting at an id byte, or a resumed read that continues
     * from the level the buffer currently holds.
     */
    public Object read(DataInput input, MarshallerBuffer marshallerBuffer) throws IOException, IllegalAccessException, InstantiationException, InvocationTargetException {
        Object lastReadObject;
        // With no buffer or no current level, this starts a new object: it reads the id, pushes a
        // root level with master field id 0, reads it and pops it again.
        if (marshallerBuffer==null || marshallerBuffer.getCurrentLevel() == null) {
            byte id = input.readByte();
            AbstractParser parser = getParser(id);
            if (parser != null) {

                if (marshallerBuffer != null) {

                    marshallerBuffer.levelDown(parser, (byte) 0, null, null, null);
                }
                // Here the byte after the id goes through checkFieldType rather than being skipped
                // as in read(stream, eid).
                parser.checkFieldType(input);

                lastReadObject = parser.read(input, marshallerBuffer);
                if (marshallerBuffer != null) {
                    marshallerBuffer.levelUp();
                    marshallerBuffer.checkPoint();
                }
            } else
                throw new ParserNotFoundException("Parser not found for Entity.id " + id);

            return lastReadObject;
        }
        // Resume mode: the parser comes from the buffer's current level, and no id byte is read.
        AbstractParser currentParser = marshallerBuffer.getCurrentLevel().getParser();
        if (currentParser == null)
            throw new ParserNotFoundException("Parser not found for Entity " + marshallerBuffer.getCurrentLevel().getMasterObject());


        MarshallerLevel level = marshallerBuffer.getCurrentLevel();
        lastReadObject = null;
        // Walks up the level stack until the buffer has no current level, and returns the last
        // object produced.
        while (level != null) {
            // A root level (master field id 0) or a level without a master object is read as a
            // whole object and then popped.
            if (level.getMasterFieldId() == 0 || level.getMasterObject() == null) {

                // The field-type check runs only while isReadStartEntity is false, and the level
                // is then marked with setReadFieldType.
                if (!level.isReadStartEntity()) {
                    currentParser.checkFieldType(input);
                    level.setReadFieldType(true);
                }
                lastReadObject = currentParser.read(input, marshallerBuffer);

                marshallerBuffer.levelUp();
                marshallerBuffer.checkPoint();
            } else {
                if (!level.isReadStartEntity()) {
                    currentParser.checkFieldType(input);
                    level.setReadFieldType(true);
                }

                // Otherwise the parser reads the field into the master object, and the result is
                // taken from the level's last stored object rather than from the call.
                currentParser.read(level.getMasterFieldId(), level.getMasterAnnotationFieldType(), level.getMasterObject(), input, level.getMasterClassWrapper(), marshallerBuffer);
                lastReadObject = level.getLastStoredObject();
            }

            // Re-reads the current level after the step, because the read or levelUp may have
            // changed the stack.
            level = marshallerBuffer.getCurrentLevel();
            if (level != null) {
                currentParser = level.getParser();
            } else
                currentParser = null;
            if (level != null) {
                // When the enclosing level is a list, the finished child is appended and the count
                // is bumped; for example, listAddedSize 2 becomes 3 as the third element is added.
                if (level.getParser() instanceof ListParser) {
                    level.setListAddedSize(level.getListAddedSize() + 1);
                    ((List) level.getObject()).add(lastReadObject);
                }
            }
        }

        return lastReadObject;
    }

    public <CT> CT read(Class<CT> clazz, DataInput stream) throws IOException, IllegalAccessException, InstantiationException, InvocationTargetException {
        return read(clazz, stream, null);
    }

    /**
     * clazz does not choose the parser, because the id byte does. The cast is unchecked, so a type
     * mismatch shows up as a ClassCastException where the caller assigns the result.
     */
    public <CT> CT read(Class<CT> clazz, DataInput stream, MarshallerBuffer marshallerBuffer) throws IOException, IllegalAccessException, InstantiationException, InvocationTargetException {
        return (CT) this.read(stream, marshallerBuffer);
    }

    public Object readStream(DataInputStream stream) throws IOException, IllegalAccessException, InstantiationException, InvocationTargetException {
        return read(stream);
    }

    /**
     * Affects later createClassWrapper calls; if this is called before initialize, initialize
     * keeps this factory instead of installing its own.
     */
    @Override
    public ParserManager setClassWrapperFactory(ClassWrapperFactory classWrapperFactory) {
        this.classWrapperFactory = classWrapperFactory;
        return this;
    }

    /**
     * Looks only in the class map and never creates a parser, so the class must already be
     * initialized; an unknown class throws before anything is written.
     */
    public void write(Class clazz, DataOutputStream stream, Object object) throws IOException {
        AbstractParser parser = getParser(clazz);
        if (parser != null) {
            // write(int) emits the low eight bits, which is the id byte itself.
            stream.write(parser.getClazzId());
            parser.write(object, stream);
        } else
            throw new ParserNotFoundException("Parser not found for class "+clazz);
    }
}
