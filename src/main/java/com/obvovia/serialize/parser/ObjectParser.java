/*
 * Serializes instances of one @Entity class field by field, using each @Member id to find the
 * field's holder and parser. initialize must run before read or write. It walks the class and its
 * superclasses, indexes each annotated field by id + 128, has ParserManager prepare the field
 * types, and builds the ClassWrapper used for all field access. An object is written as the OBJECT
 * ordinal, the entity byte, each member as its parser frames it, and the entity-end byte. Reading
 * creates or reuses the target object and hands each member to its parser, while unknown ids go to
 * the UNKNOWN parser; a MarshallerBuffer lets an interrupted read resume.
 */
package com.obvovia.serialize.parser;

import com.obvovia.serialize.ClassWrapper;
import com.obvovia.serialize.Entity;
import com.obvovia.serialize.FieldHolder;
import com.obvovia.serialize.Member;
import com.obvovia.serialize.ParserInitializeException;
import com.obvovia.serialize.ParserManager;
import com.obvovia.serialize.buffer.MarshallerBuffer;
import com.obvovia.serialize.buffer.MarshallerLevel;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * 类说明: 对象解析器
 */
public class ObjectParser extends AbstractParser {

    // 带Member注解的字段，数组按注解id + 128索引
    private List<FieldHolder> fieldHolders;
    /**
     * 256 slots cover every byte id from -128 to 127 once offset by 128; for example, id -3 lands
     * at 125 and id 5 at 133, so lookup by id is a plain array index.
     */
    private FieldHolder[] fieldHolderArray = new FieldHolder[256];

    // 导入ParserManager为了读取嵌套的对象
    private ParserManager parserManager;
    // 普通类的ClassWrapper
    private ClassWrapper classWrapper;
    // 普通类对象id
    private byte clazzId;
    private Class clazz;

    public ObjectParser(Class clazz, ParserManager parserManager) {
        this.clazz = clazz;
        this.parserManager = parserManager;
    }

    /**
     * 初始化字段上有Member的注解的字段 注意还有父类字段的处理，getSuperClass
     */
    private void initField(Field field, Class clazz) throws NoSuchMethodException {
        // Fields without @Member are ignored. Superclasses are scanned after the subclass, so an
        // inherited field with the same id replaces the subclass's holder.
        Member annotation = field.getAnnotation(Member.class);
        if (annotation != null) {
            // The holder always receives the entity class, because initialize passes this.clazz
            // for every level of the hierarchy.
            FieldHolder fieldHolder = new FieldHolder(clazz, field);
            this.fieldHolderArray[annotation.id() + 128] = fieldHolder;
            Class<?> type = fieldHolder.getType();
            // 解析成员变量上的注解，获取成员变量解析器
            parserManager.initializeClass(type);
            // An array member's parser is found by its field's class, while type names the element.
            parserManager.initializeClass(fieldHolder.getFieldType());
        }
    }

    @Override
    public byte getClazzId() {
        // Stays 0 when the class lacks @Entity, since initialize then only logs.
        return this.clazzId;
    }

    @Override
    protected ParserType getParserType() {
        return ParserType.OBJECT;
    }

    @Override
    public void initialize() {
        try {
            // A missing @Entity is only logged, which leaves fieldHolders and classWrapper null
            // and clazzId at 0.
            Entity entity = (Entity) clazz.getAnnotation(Entity.class);
            if (entity == null) {
                logger.log(Level.SEVERE, clazz.getName() + " doesn't have Entity annotation!!!");
            } else {
                clazzId = entity.id();
                Class clazz = this.clazz;

                // The do-while scans the entity class itself first and stops once the next
                // superclass is Object, so a class extending Object directly is scanned once.
                do {
                    for (Field field : clazz.getDeclaredFields()) {
                        initField(field, this.clazz);
                    }

                    clazz = clazz.getSuperclass();
                } while (!clazz.equals(Object.class));

                // Building the list from the array puts the holders in ascending id order, from
                // -128 upward, which is the order write emits members in.
                fieldHolders = new ArrayList<FieldHolder>();
                for (FieldHolder fh : fieldHolderArray) {
                    if (fh != null) {
                        fieldHolders.add(fh);
                    }
                }

                // The wrapper is built from the collected holders and serves every get and set
                // call made by this parser and by the member parsers it passes it to.
                classWrapper = parserManager.createClassWrapper(this.clazz, fieldHolders);
            }
        } catch (Exception e) {
            // Any failure, including the NoSuchMethodException that initField declares, is logged
            // and rethrown as ParserInitializeException, with the class and cause in its message.
            logger.log(Level.SEVERE, clazz.toString(), e);
            String msg = String.format("Class: %s \n%s \n Because of:\n%s", clazz, e, e.getMessage());
            throw new ParserInitializeException(msg, e);
        }
    }

    @Override
    public Object read(DataInput in, MarshallerBuffer buffer) throws IOException, IllegalAccessException,
            InstantiationException, InvocationTargetException {
        byte fieldAnnotationId = 0;
        try {
            // On a resumed read, the level hands back the object created on the earlier attempt,
            // so fields already set are kept.
            Object my = null;
            MarshallerLevel level = null;
            if (buffer != null) {
                level = buffer.getCurrentLevel();
                my = level.getObject();
            }
            if (my == null) {
                my = classWrapper.create();
            }
            // 说明已经读取完了
            if (level != null && level.isReadEndEntity()) {
                return my;
            }
            // The entity byte is read only once per object. After a resume past it, the loop below
            // continues with the next member.
            if (level == null || !level.isReadStartEntity()) {
                // This byte is normally the entity marker. If it is the entity-end byte instead,
                // the object has no members and is returned as created.
                byte cmd = in.readByte();
                // entity end
                if (cmd == 2) {
                    if (buffer != null) {
                        buffer.checkPoint();
                    }
                    return my;
                }
                // 说明没有读完就断了，再读一次，只记录开始读了
                if (level != null) {
                    level.setObject(my);
                    level.setReadStartEntity(true);
                }
                if (buffer != null) {
                    buffer.checkPoint();
                }
            }

            // Each loop pass consumes the member-start byte in the loop test and then the field
            // id; an entity-end byte in the test ends the loop.
            FieldHolder fieldHolder;
            // 处理新对象或者未断掉的对象，直到 entity end
            while (in.readByte() != 2) {
                fieldAnnotationId = in.readByte();
                // An id this class does not declare finds a null slot and takes the UNKNOWN
                // branch.
                fieldHolder = fieldHolderArray[fieldAnnotationId + 128];
                if (fieldHolder != null) {
                    AbstractParser<?> p = parserManager.getParser(fieldHolder);
                    if (buffer != null) {
                        // Entering a child level before the member parser runs lets the buffer
                        // track progress inside nested objects and lists; member parsers finish
                        // with buffer.levelUp to return here.
                        buffer.levelDown(p, fieldAnnotationId, fieldHolder.getType(), my, classWrapper);
                        buffer.getCurrentLevel().setReadStartMember(true);
                    }
                    // The type byte written after the field id is handled by checkFieldType before
                    // the parser reads the value.
                    p.checkFieldType(in);
                    p.read(fieldAnnotationId, fieldHolder.getType(), my, in, classWrapper, buffer);
                } else {
                    // 为了应对对象结构的改变
                    AbstractParser<?> p = parserManager.getParser(ParserType.UNKNOWN.getClazz());
                    p.read(in, buffer);
                }
            }
            // Marking the end lets a later call on the same level return the object at once,
            // without reading the stream.
            if (level != null) {
                level.setReadEndEntity(true);
            }
            if (buffer != null) {
                buffer.checkPoint();
            }

            return my;
        } catch (InstantiationException e) {
            // Each failure is logged with the class and the last field id read, then rethrown
            // unchanged; the id is still 0 if no member was reached.
            logger.log(Level.SEVERE, clazz.toString() + " fieldId=" + fieldAnnotationId, e);
            throw e;
        } catch (IllegalAccessException e) {
            logger.log(Level.SEVERE, clazz.toString() + " fieldId=" + fieldAnnotationId, e);
            throw e;
        } catch (InvocationTargetException e) {
            logger.log(Level.SEVERE, clazz.toString() + " fieldId=" + fieldAnnotationId, e);
            throw e;
        } catch (RuntimeException e) {
            logger.log(Level.SEVERE, clazz.toString() + " fieldId=" + fieldAnnotationId, e);
            throw e;
        }
    }

    /**
     * 说明是自定义的对象类型的成员变量
     */
    @Override
    public void read(byte fieldAnnotationId, Class clazz, Object object, DataInput in, ClassWrapper classWrapper,
                     MarshallerBuffer buffer) throws IOException, IllegalAccessException, InstantiationException,
            InvocationTargetException {
        // The nested object is read within the level ObjectParser entered for this member, then
        // assigned to the owning object's field.
        Object result = read(in, buffer);
        classWrapper.setValueObject(fieldAnnotationId, result, object);
        // The member-end byte is consumed unless the current level records it as already read.
        boolean endMember = buffer != null && buffer.getCurrentLevel().isReadEndMember();
        if (!endMember) {
            // read member end
            in.readByte();
        }
        if (buffer != null) {
            buffer.checkPoint();
            buffer.levelUp();
        }
    }

    /**
     * MEMBER_START fieldId OBJECT ENTITY (Field)* ENTITY_END MEMBER_END
     * describe the flow of saved data
     */

    @Override
    public void write(byte fieldAnnotationId, Class clazz, Object object, DataOutput out, ClassWrapper classWrapper)
            throws IOException {
        // A null nested object is left out entirely, framing included.
        Object obj = classWrapper.getValueObject(fieldAnnotationId, object);
        if (obj != null) {
            // member start
            out.writeByte(5);
            out.writeByte(fieldAnnotationId);
            this.write(obj, out);
            // member end
            out.writeByte(6);
        }
    }

    @Override
    public void write(Object obj, DataOutput out) throws IOException {
        if (obj == null) {
            logger.log(Level.SEVERE, "object is null. " + clazz);
        }
        // The type byte comes first, where checkFieldType or ListParser's readByte expects it,
        // followed by the entity byte that read(in, buffer) consumes.
        out.writeByte(ParserType.OBJECT.ordinal());
        // entity
        out.writeByte(1);

        // Each field parser decides its own framing, so null reference fields vanish from the
        // output while primitive fields are always present.
        int length = fieldHolders.size();
        for (int i = 0; i < length; i++) {
            FieldHolder fieldHolder = fieldHolders.get(i);
            byte fieldAnnotationId = fieldHolder.getMemberAnnotationId();

            parserManager.getParser(fieldHolder).write(fieldAnnotationId, fieldHolder.getType(), obj, out, classWrapper);
        }

        // entity end
        out.writeByte(2);
    }

}
