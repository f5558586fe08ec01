/*
 * Builds a ClassWrapper for a class at run time by generating Java source, compiling it and
 * loading the result. create assembles a one-line class in package com.talbevan. Its create()
 * calls the no-argument constructor, and its typed setters and getters switch on member id and
 * call the named accessors directly. The source is written under the given directory, compiled
 * with the system Java compiler and loaded with a URLClassLoader rooted at that directory. Any I/O
 * or loading failure is rethrown as RuntimeException.
 */
package com.obvovia.serialize;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.tools.ToolProvider;

public class Java2ClassWrapperFactory extends ClassWrapperFactory {
    private File directory;

    /**
     * directory receives the generated sources and classes, and is the root of their class loader.
     */
    public Java2ClassWrapperFactory(File directory) {
        this.directory = directory;
    }

    /**
     * The generated create() uses the simple name, which resolves through the import of the
     * wrapped class that create adds.
     */
    private void createCreate(StringBuilder sb, Class objectClass) {
        sb.append("public " + objectClass.getSimpleName() + " create(){");
        sb.append("return new " + objectClass.getSimpleName() + "();");
        sb.append("}");
    }

    /**
     * A primitive getter gets a case only for fields whose declared type is exactly that
     * primitive. The Object getter gets every field, with primitives autoboxed. An id without a
     * case throws IllegalArgumentException in the generated code.
     */
    private static void createGetter(StringBuilder sb, Collection<FieldHolder> fieldHolders, String methodName, Class returnTypeClass, Class objectClass) {
        sb.append("public " + returnTypeClass.getName() + " " + methodName + " (byte id, Object object) {");
        List<FieldHolder> fieldHolderSet = new ArrayList<FieldHolder>();
        for (FieldHolder fieldHolder : fieldHolders) {
            if (returnTypeClass.isPrimitive() && !returnTypeClass.equals(fieldHolder.getFieldType())) {
                continue;
            }
            fieldHolderSet.add(fieldHolder);
        }

        sb.append(objectClass.getCanonicalName() + " castedObject = (" + objectClass.getCanonicalName() + ") object;");

        sb.append("switch (id) {");
        {
            for (FieldHolder fieldHolder : fieldHolderSet) {
                sb.append("case " + fieldHolder.getMemberAnnotationId() + ": {");
                sb.append("return castedObject." + fieldHolder.getGetMethodName() + "();");
                sb.append("}");
            }
            sb.append("default:{");
            sb.append("throw new IllegalArgumentException();");
            sb.append("}");
        }
        sb.append("}");


        sb.append("}");
    }

    /**
     * Cases follow the same selection as the getters, but there is no default branch, so a write
     * to an unknown id does nothing.
     */
    private static void createSetter(StringBuilder sb, Collection<FieldHolder> fieldHolders, String methodName, Class returnTypeClass, Class objectClass, String valueCast) {
        sb.append("public void " + methodName + " (byte id, " + returnTypeClass.getName() + " value, Object object) {");
        List<FieldHolder> fieldHolderSet = new ArrayList<FieldHolder>();
        for (FieldHolder fieldHolder : fieldHolders) {
            if (returnTypeClass.isPrimitive() && !returnTypeClass.equals(fieldHolder.getFieldType())) {
                continue;
            }
            fieldHolderSet.add(fieldHolder);
        }

        sb.append(objectClass.getCanonicalName() + " castedObject = (" + objectClass.getCanonicalName() + ") object;");
        Map<Class, String> primitiveByClass = new HashMap<Class, String>();

        primitiveByClass.put(byte.class, "Byte");
        primitiveByClass.put(short.class, "Short");
        primitiveByClass.put(int.class, "Integer");
        primitiveByClass.put(float.class, "Float");
        primitiveByClass.put(long.class, "Long");
        primitiveByClass.put(double.class, "Double");
        primitiveByClass.put(boolean.class, "Boolean");
        primitiveByClass.put(char.class, "Character");

        sb.append("switch (id) {");
        {
            for (FieldHolder fieldHolder : fieldHolderSet) {
                // Each case casts value to the field's simple type name, or to the wrapper name
                // for a primitive. For AuthorizationResponse, setValueObject gets case 1 with
                // (Integer) value, which is then unboxed into setState, and cases 2 and 3 with
                // (String) value.
                String name = fieldHolder.getFieldType().getSimpleName();
                if (fieldHolder.getFieldType().isPrimitive()) {
                    name = primitiveByClass.get(fieldHolder.getFieldType());
                }
                sb.append("case " + fieldHolder.getMemberAnnotationId() + ": {");
                sb.append("castedObject." + fieldHolder.getSetMethodName() + "((" + name + ") value);");
                sb.append("break;");
                sb.append("}");
            }
        }
        sb.append("}");


        sb.append("}");
    }

    @Override
    public <T> ClassWrapper<T> create(Class<T> objectClass, Collection<FieldHolder> fieldHolders) {
        StringBuilder sb = new StringBuilder();
        sb.append("package com.talbevan;");
        List<String> classesPaths = new ArrayList<String>();
        for (FieldHolder fieldHolder : fieldHolders) {
            Class fieldType = fieldHolder.getFieldType();
            // Array types are reduced to their element type and primitives are skipped, so only
            // class names are imported. The generated casts use simple names and rely on these
            // imports.
            while (fieldType.isArray())
                fieldType = fieldType.getComponentType();
            if (fieldType.isPrimitive())
                continue;
            sb.append("import " + fieldType.getCanonicalName() + ";");
            classesPaths.add(fieldType.getName().replace(".", "/"));
        }
        sb.append("import " + objectClass.getCanonicalName() + ";");
        // The class name is the wrapped class's simple name plus CompiledClassWrapper, and it
        // implements ClassWrapper parameterized with the wrapped class.
        sb.append("public class " + objectClass.getSimpleName() + "CompiledClassWrapper implements " + ClassWrapper.class.getName() + "<" + objectClass.getCanonicalName() + ">{");

        createCreate(sb, objectClass);
        createSetter(sb, fieldHolders, "setValueB", byte.class, objectClass, "(Byte)");
        createSetter(sb, fieldHolders, "setValueShort", short.class, objectClass, "(Short)");
        createSetter(sb, fieldHolders, "setValueInt", int.class, objectClass, "(Integer)");
        createSetter(sb, fieldHolders, "setValueF", float.class, objectClass, "(Float)");
        createSetter(sb, fieldHolders, "setValueL", long.class, objectClass, "(Long)");
        createSetter(sb, fieldHolders, "setValueBool", boolean.class, objectClass, "(Boolean)");
        createSetter(sb, fieldHolders, "setValueObject", Object.class, objectClass, "");
        createGetter(sb, fieldHolders, "getValueB", byte.class, objectClass);
        createGetter(sb, fieldHolders, "getValueShort", short.class, objectClass);
        createGetter(sb, fieldHolders, "getValueInt", int.class, objectClass);
        createGetter(sb, fieldHolders, "getValueF", float.class, objectClass);
        createGetter(sb, fieldHolders, "getValueL", long.class, objectClass);
        createGetter(sb, fieldHolders, "getValueBool", boolean.class, objectClass);
        createGetter(sb, fieldHolders, "getValueObject", Object.class, objectClass);


        sb.append("}");
        try {
            String sep = File.separator;
            // Source is written under the given directory. That directory is also the class-loader
            // root, so the com/talbevan path must match the package.
            File tempDirectory = directory;
            File classSource = new File(tempDirectory, "com" + sep + "talbevan" + sep + objectClass.getSimpleName() + "CompiledClassWrapper.java");
            classSource.getParentFile().mkdirs();
            FileWriter writer = new FileWriter(classSource);
            writer.append(sb.toString());
            writer.close();

            // Needs a JDK, since getSystemJavaCompiler returns null without one. Null streams mean
            // the compiler's standard streams are used. A failed compilation shows up as
            // ClassNotFoundException on loading, which is rethrown as RuntimeException.
            ToolProvider.getSystemJavaCompiler().run(null,null  , null,  classSource.getPath());
            String classname = objectClass.getSimpleName() + "CompiledClassWrapper";
            // Each call creates a new loader, and the generated class finds the wrapped class and
            // ClassWrapper through that loader's parent.
            URLClassLoader urlClassLoader = URLClassLoader.newInstance(new URL[]{tempDirectory.toURI().toURL()});
            // Loading with initialization and then newInstance relies on the generated class's
            // implicit public no-argument constructor.
            return (ClassWrapper<T>) Class.forName("com.talbevan." + classname, true, urlClassLoader).newInstance();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        }
    }
}
