/*
 * Lists the wire types. Each constant's ordinal is the type byte the parsers write before a value,
 * and valueOf(int) maps it back, so reordering the constants would change how existing data
 * decodes. Each constant also carries the Java class its parser handles and whether that parser is
 * created by default. OBJECT, ARRAY and CUSTOM have no class and, like ENUM, are not created by
 * default.
 */
package com.obvovia.serialize.parser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 类说明: 解析器类型
 */
public enum ParserType {
    /** 为了应对class结构改变 */
    UNKNOWN(true, UnknownTypeParser.UnknownClass.class),
    BOOLEAN(true, boolean.class),
    BOOLEAN_OBJ(true, Boolean.class),
    BYTE(true, byte.class),
    BYTE_OBJ(true, Byte.class),
    INT(true, int.class),
    INTEGER(true, Integer.class),
    FLOAT(true, float.class),
    FLOAT_OBJ(true, Float.class),
    LONG(true, long.class),
    LONG_OBJ(true, Long.class),
    STRING(true, String.class),
    ENUM(false, Enum.class),
    LIST(true, List.class),
    /** 对应普通的类 */
    OBJECT(false, null),
    BIG_DECIMAL(true, BigDecimal.class),
    ARRAY(false, null),
    CUSTOM(false, null),
    SHORT(true, short.class);

    private Class clazz;
    // 是否默认创建解析器
    private boolean createByDefault;

    private ParserType(boolean createByDefault, Class clazz) {
        this.createByDefault = createByDefault;
        this.clazz = clazz;
    }

    /**
     * 根据createByDefault返回ParserType的列表
     */
    public static List<ParserType> getCreatesByDefault(boolean byDefault) {
        // Keeps declaration order; for example, false yields ENUM, OBJECT, ARRAY, CUSTOM.
        List<ParserType> result = new ArrayList<ParserType>();
        for (ParserType parserType : ParserType.values()) {
            if (parserType.createByDefault == byDefault) {
                result.add(parserType);
            }
        }
        return result;
    }

    public static ParserType valueOf(int index) {
        // Maps a type byte back to its constant. Valid indexes are 0 to 18, and any other index
        // throws ArrayIndexOutOfBoundsException.
        return ParserType.values()[index];
    }

    public final Class getClazz() {
        // Null for OBJECT, ARRAY and CUSTOM.
        return clazz;
    }

    public final boolean isCreateByDefault() {
        return createByDefault;
    }

}
