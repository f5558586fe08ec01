/*
 * Builds a Dalvik class at run time that implements ClassWrapper for a given model class, so
 * fields can be read and written by a byte index instead of by reflection. create drives the whole
 * flow: it declares the class with DexMaker and emits a create method, one setter and one getter
 * per supported primitive type plus an Object variant of each, and a public no-argument
 * constructor. It then writes the dex into the activity's private "dex" directory, loads it under
 * the activity's class loader and instantiates it. Every generated accessor has the same shape:
 * cast the target Object to the model type, compare the index with each field's member annotation
 * id, jump to that field's block to call its getter or setter, and otherwise fall through to a
 * default. The helpers share no state beyond the DexMaker passed in, and all of them must run
 * before generateAndLoad.
 */
package com.obvovia.np.client;

import android.app.Activity;
import android.util.Log;

import com.google.dexmaker.Code;
import com.google.dexmaker.Comparison;
import com.google.dexmaker.DexMaker;
import com.google.dexmaker.Label;
import com.google.dexmaker.Local;
import com.google.dexmaker.MethodId;
import com.google.dexmaker.TypeId;
import com.obvovia.serialize.ClassWrapper;
import com.obvovia.serialize.ClassWrapperFactory;
import com.obvovia.serialize.FieldHolder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DexClassWrapperFactory extends ClassWrapperFactory {
    /**
     * Provides the private output directory and the parent class loader for the generated dex, so
     * it must stay usable for every call to create.
     */
    private Activity activity;

    public DexClassWrapperFactory(Activity activity) {
        this.activity = activity;
    }

    /**
     * Emits a public no-argument constructor that only calls Object's constructor; create needs it
     * because it instantiates the loaded class with Class.newInstance.
     */
    private void addDefaultConstructor(DexMaker dexMaker, TypeId cwl) {
        MethodId constr = cwl.getConstructor();
        // The access flag 1 is the value of Modifier.PUBLIC, which the same calls below also use
        // for each generated method.
        Code code = dexMaker.declare(constr, 1);
        Local this_ = code.getThis(cwl);
        code.invokeDirect(TypeId.OBJECT.getConstructor(), null, this_, new Local[0]);
        code.returnVoid();
    }

    /**
     * Emits create(), which builds a new model instance with the model's no-argument constructor,
     * so the model class must have one the generated class can reach; the result is widened to
     * Object to match the declared return type.
     */
    private <T> void createCreateMethod(DexMaker dexMaker, TypeId cwl, Class<T> clazz) {
        MethodId constructorId = cwl.getMethod(TypeId.OBJECT, "create");
        Code constructor = dexMaker.declare(constructorId, 1);
        Local this_create = constructor.newLocal(TypeId.get(clazz));
        Local out_create = constructor.newLocal(TypeId.OBJECT);
        constructor.newInstance(this_create, TypeId.get(clazz).getConstructor());
        constructor.cast(out_create, this_create);
        constructor.returnValue(out_create);
    }

    /**
     * Emits the reference-typed getter methodName(byte index, Object target) returning ret. In the
     * filter && binds tighter than ||, so with getterClass Object.class every field whose declared
     * type is not primitive qualifies, e.g. a String or Integer field, while an int field is left
     * to the primitive getters.
     */
    private void createGetterMethod(Class txs, DexMaker dexMaker, TypeId cwl, String methodName, TypeId ret, Class getterClass, Collection<FieldHolder> formodel) {
        List<FieldHolder> fieldHolders = new ArrayList<>();
        for (FieldHolder fieldHolder : formodel) {
            if (!getterClass.isPrimitive() && !fieldHolder.getFieldType().isPrimitive() || (getterClass.equals(fieldHolder.getFieldType()))) {
                fieldHolders.add(fieldHolder);
            }
        }
        MethodId string_method = cwl.getMethod(ret, methodName, TypeId.BYTE, TypeId.OBJECT);
        Code getValueStr = dexMaker.declare(string_method, 1);
        // Allocated before the branch because the default-return path in both branches writes into
        // it.
        Local string_return = getValueStr.newLocal(ret);
        if (!fieldHolders.isEmpty()) {

            Local string_in_index = getValueStr.getParameter(0, TypeId.BYTE);
            Local string_in_txzn = getValueStr.getParameter(1, TypeId.OBJECT);
            // All locals, including one byte local and one field-typed local per field, are
            // allocated before the first instruction, because DexMaker's Code refuses newLocal
            // once instructions have been added.
            Local string_local_index = getValueStr.newLocal(TypeId.get(txs));
            Local string_mainRet = getValueStr.newLocal(ret);
            // Keyed by fresh Local objects, so iteration follows HashMap order rather than the
            // order of formodel, and the comparisons are emitted in that order.
            Map<Local, FieldHolder> string_local_user_index_x = new HashMap<>();
            Map<FieldHolder, Local> fieldHolderLocalMap = new HashMap<>();
            for (FieldHolder fieldHolder : fieldHolders) {
                string_local_user_index_x.put(getValueStr.newLocal(TypeId.BYTE), fieldHolder);
                Local local = getValueStr.newLocal(getType(fieldHolder.getFieldType()));
                fieldHolderLocalMap.put(fieldHolder, local);
            }
            Map<Label, FieldHolder> case_user = new HashMap<>();
            // The target is cast once to the model type; an object of another type makes the
            // generated code throw ClassCastException before any comparison.
            getValueStr.cast(string_local_index, string_in_txzn);

            // jump to the field's label when the index matches its annotation id
            for (Map.Entry<Local, FieldHolder> entry : string_local_user_index_x.entrySet()) {
                FieldHolder fieldHolder = entry.getValue();
                Local rememberLabel = entry.getKey();
                // Example: with fields name (id 3) and team (id 7), index 7 fails the first
                // comparison and branches at the second; if two fields share an id, the one
                // compared first in map order wins.
                getValueStr.loadConstant(rememberLabel, fieldHolder.getMemberAnnotationId());
                Label user_label = new Label();
                case_user.put(user_label, fieldHolder);
                getValueStr.compare(Comparison.EQ, user_label, string_in_index, rememberLabel);
            }

            // Emitted right after the comparisons, this is the fall-through path: an index that
            // matched no field returns the default, null for an Object return type.
            writeDefReturnValue(ret, getValueStr, string_return);
            for (Map.Entry<Label, FieldHolder> entry : case_user.entrySet()) {
                // Each block starts at its own label and ends in its own return, so no block runs
                // into the next.
                getValueStr.mark(entry.getKey());
                Local rememberLabel = fieldHolderLocalMap.get(entry.getValue());
                // The getter is referenced by name, with no parameters and a return type from
                // getType on the declared field type.
                MethodId user_method = TypeId.get(txs).getMethod(getType(entry.getValue().getFieldType()), entry.getValue().getGetMethodName());
                getValueStr.invokeVirtual(user_method, rememberLabel, string_local_index, new Local[0]);
                // Widens the field value to the declared return type before returning it.
                getValueStr.cast(string_mainRet, rememberLabel);
                getValueStr.returnValue(string_mainRet);
            }
        } else {
            // With no eligible field the method ignores both arguments and always returns the
            // default.
            writeDefReturnValue(ret, getValueStr, string_return);
        }
    }

    /**
     * Emits a primitive getter such as getValueInt(byte, Object) returning int. Only fields whose
     * declared type is exactly getterClass qualify, so an Integer field is served by
     * getValueObject and never by getValueInt; for int.class the return type from getType is
     * descriptor I.
     */
    private void createGetterPrimitiveMethod(Class txs, DexMaker dexMaker, TypeId cwl, String methodName, Class getterClass, Collection<FieldHolder> formodel) {
        TypeId ret = getType(getterClass);
        List<FieldHolder> fieldHolders = new ArrayList<>();
        for (FieldHolder fieldHolder : formodel) {
            if (getterClass.equals(fieldHolder.getFieldType())) {
                fieldHolders.add(fieldHolder);
            }
        }
        MethodId string_method = cwl.getMethod(ret, methodName, TypeId.BYTE, TypeId.OBJECT);
        Code getValueStr = dexMaker.declare(string_method, 1);
        Local string_return = getValueStr.newLocal(ret);
        if (!fieldHolders.isEmpty()) {

            Local string_in_index = getValueStr.getParameter(0, TypeId.BYTE);
            Local string_in_txzn = getValueStr.getParameter(1, TypeId.OBJECT);
            Local string_local_index = getValueStr.newLocal(TypeId.get(txs));
            Map<Local, FieldHolder> string_local_user_index_x = new HashMap<>();
            // Receives the getter's result directly, since field type and return type are the same
            // and no cast is needed.
            Local disRet = getValueStr.newLocal(ret);
            for (FieldHolder fieldHolder : fieldHolders) {
                string_local_user_index_x.put(getValueStr.newLocal(TypeId.BYTE), fieldHolder);
            }
            Map<Label, FieldHolder> case_user = new HashMap<>();
            // As in the reference getter, the cast comes after every local has been allocated.
            getValueStr.cast(string_local_index, string_in_txzn);

            for (Map.Entry<Local, FieldHolder> entry : string_local_user_index_x.entrySet()) {
                FieldHolder fieldHolder = entry.getValue();
                Local rememberLabel = entry.getKey();
                getValueStr.loadConstant(rememberLabel, fieldHolder.getMemberAnnotationId());
                Label user_label = new Label();
                case_user.put(user_label, fieldHolder);
                getValueStr.compare(Comparison.EQ, user_label, string_in_index, rememberLabel);
            }

            // Fall-through for an unmatched index, returning 0, 0f, 0L or false according to ret.
            writeDefReturnValue(ret, getValueStr, string_return);
            for (Map.Entry<Label, FieldHolder> entry : case_user.entrySet()) {
                getValueStr.mark(entry.getKey());
                MethodId user_method = TypeId.get(txs).getMethod(ret, entry.getValue().getGetMethodName());
                getValueStr.invokeVirtual(user_method, disRet, string_local_index, new Local[0]);
                getValueStr.returnValue(disRet);
            }
        } else {
            writeDefReturnValue(ret, getValueStr, string_return);
        }
    }

    /**
     * Emits the reference-typed setter void methodName(byte index, xm value, Object target),
     * choosing fields by the same rule as createGetterMethod. For a matched field the value is
     * cast to the field's type before the model's setter is called, so passing a String for an
     * Integer field throws ClassCastException in the generated code.
     */
    private void createSetterMethod(Class txs, DexMaker dexMaker, TypeId cwl, String methodName, TypeId xm, Class setterClass, Collection<FieldHolder> formodel) {

        List<FieldHolder> fieldHolders = new ArrayList<>();
        for (FieldHolder fieldHolder : formodel) {
            if (!setterClass.isPrimitive() && !fieldHolder.getFieldType().isPrimitive() || (setterClass.equals(fieldHolder.getFieldType()))) {
                fieldHolders.add(fieldHolder);
            }
        }
        MethodId setString_fieldString = cwl.getMethod(TypeId.VOID, methodName, TypeId.BYTE, xm, TypeId.OBJECT);
        Code setString = dexMaker.declare(setString_fieldString, 1);
        if (!fieldHolders.isEmpty()) {

            Local string_in_index = setString.getParameter(0, TypeId.BYTE);
            Local string_in_value = setString.getParameter(1, xm);
            Local in = setString.getParameter(2, TypeId.OBJECT);
            Local string_local_index = setString.newLocal(TypeId.get(txs));
            // One local per field to hold the cast value; like the byte locals, these are all
            // allocated before any instruction is emitted.
            Map<FieldHolder, Local> fieldHolderLocalMap = new HashMap<>();
            for (FieldHolder fieldHolder : fieldHolders) {
                Local local = setString.newLocal(getType(fieldHolder.getFieldType()));
                fieldHolderLocalMap.put(fieldHolder, local);
            }
            Map<Local, FieldHolder> string_local_user_index_x = new HashMap<>();
            for (FieldHolder fieldHolder : fieldHolders) {
                string_local_user_index_x.put(setString.newLocal(TypeId.BYTE), fieldHolder);
            }
            Map<Label, FieldHolder> case_user = new HashMap<>();
            setString.cast(string_local_index, in);

            for (Map.Entry<Local, FieldHolder> entry : string_local_user_index_x.entrySet()) {
                FieldHolder fieldHolder = entry.getValue();
                Local rememberLabel = entry.getKey();
                setString.loadConstant(rememberLabel, fieldHolder.getMemberAnnotationId());
                Label user_label = new Label();
                case_user.put(user_label, fieldHolder);
                setString.compare(Comparison.EQ, user_label, string_in_index, rememberLabel);
            }

            // An index matching no field returns without touching the target.
            setString.returnVoid();
            for (Map.Entry<Label, FieldHolder> entry : case_user.entrySet()) {
                setString.mark(entry.getKey());
                Local rememberLabel = fieldHolderLocalMap.get(entry.getValue());
                setString.cast(rememberLabel, string_in_value);
                // The setter's parameter type comes from the reflected Field's type, and its name
                // from getSetMethodName.
                MethodId user_method = TypeId.get(txs).getMethod(TypeId.VOID, entry.getValue().getSetMethodName(), getType(entry.getValue().getField().getType()));
                setString.invokeVirtual(user_method, null, string_local_index, new Local[]{rememberLabel});
                setString.returnVoid();
            }
        } else {
            setString.returnVoid();
        }
    }

    /**
     * Emits a primitive setter such as setValueF(byte, float, Object); only fields of exactly
     * setterClass qualify, and the value parameter goes to the model's setter unchanged, with no
     * cast.
     */
    private void createSetterPrimitiveMethod(Class txs, DexMaker dexMaker, TypeId cwl, String methodName, Class setterClass, Collection<FieldHolder> formodel) {
        TypeId xm = getType(setterClass);
        List<FieldHolder> fieldHolders = new ArrayList<>();
        for (FieldHolder fieldHolder : formodel) {
            if (setterClass.equals(fieldHolder.getFieldType())) {
                fieldHolders.add(fieldHolder);
            }
        }
        MethodId setString_fieldString = cwl.getMethod(TypeId.VOID, methodName, TypeId.BYTE, xm, TypeId.OBJECT);
        Code setString = dexMaker.declare(setString_fieldString, 1);
        if (!fieldHolders.isEmpty()) {

            Local string_in_index = setString.getParameter(0, TypeId.BYTE);
            Local string_in_value = setString.getParameter(1, xm);
            Local in = setString.getParameter(2, TypeId.OBJECT);
            Local string_local_index = setString.newLocal(TypeId.get(txs));
            Map<Local, FieldHolder> string_local_user_index_x = new HashMap<>();
            for (FieldHolder fieldHolder : fieldHolders) {
                string_local_user_index_x.put(setString.newLocal(TypeId.BYTE), fieldHolder);
            }
            Map<Label, FieldHolder> case_user = new HashMap<>();
            setString.cast(string_local_index, in);

            for (Map.Entry<Local, FieldHolder> entry : string_local_user_index_x.entrySet()) {
                FieldHolder fieldHolder = entry.getValue();
                Local rememberLabel = entry.getKey();
                setString.loadConstant(rememberLabel, fieldHolder.getMemberAnnotationId());
                Label user_label = new Label();
                case_user.put(user_label, fieldHolder);
                setString.compare(Comparison.EQ, user_label, string_in_index, rememberLabel);
            }

            setString.returnVoid();
            for (Map.Entry<Label, FieldHolder> entry : case_user.entrySet()) {
                setString.mark(entry.getKey());
                // The setter is referenced with the single primitive parameter type xm, e.g. F for
                // setValueF.
                MethodId user_method = TypeId.get(txs).getMethod(TypeId.VOID, entry.getValue().getSetMethodName(), xm);
                setString.invokeVirtual(user_method, null, string_local_index, new Local[]{string_in_value});
                setString.returnVoid();
            }
        } else {
            setString.returnVoid();
        }
    }

    /**
     * Maps a class to a DexMaker TypeId: the five primitives listed use their descriptor letters,
     * e.g. long.class gives J and boolean.class gives Z, while boxed types, String and any other
     * class, double, char and short included, go through TypeId.get(Class).
     */
    public static TypeId getType(Class n) {

        return n.equals(boolean.class) ? TypeId.get("Z") : n.equals(Boolean.class) ? TypeId.get(Boolean.class) :
                n.equals(byte.class) ? TypeId.get("B") : n.equals(Byte.class) ? TypeId.get(Byte.class) :
                        n.equals(int.class) ? TypeId.get("I") : n.equals(Integer.class) ? TypeId.get(Integer.class) :
                                n.equals(float.class) ? TypeId.get("F") : n.equals(Float.class) ? TypeId.get(Float.class) :
                                        n.equals(long.class) ? TypeId.get("J") : n.equals(Long.class) ? TypeId.get(Long.class) :
                                                n.equals(String.class) ? TypeId.get(String.class) : TypeId.get(n);
    }

    /**
     * Loads the zero value of typeId into the given local and returns it; the accessors emit this
     * as the path taken when no field id matches. Any type not listed, e.g. Object or String, gets
     * null.
     */
    private void writeDefReturnValue(TypeId typeId, Code getValueStr, Local string_local_return_defvalue2) {
        if (typeId.equals(TypeId.BOOLEAN)) {
            getValueStr.loadConstant(string_local_return_defvalue2, false);
        } else if (typeId.equals(TypeId.BYTE)) {
            getValueStr.loadConstant(string_local_return_defvalue2, 0);
        } else if (typeId.equals(TypeId.INT)) {
            getValueStr.loadConstant(string_local_return_defvalue2, 0);
        } else if (typeId.equals(TypeId.FLOAT)) {
            getValueStr.loadConstant(string_local_return_defvalue2, 0f);
        } else if (typeId.equals(TypeId.LONG)) {
            getValueStr.loadConstant(string_local_return_defvalue2, 0L);
        } else if (typeId.equals(TypeId.DOUBLE)) {
            getValueStr.loadConstant(string_local_return_defvalue2, 0D);
        } else if (typeId.equals(TypeId.CHAR)) {
            getValueStr.loadConstant(string_local_return_defvalue2, '0');
        } else {
            getValueStr.loadConstant(string_local_return_defvalue2, null);
        }
        getValueStr.returnValue(string_local_return_defvalue2);
    }

    @Override
    public <T> ClassWrapper<T> create(Class<T> clazz, Collection<FieldHolder> listFields) {
        String exampleStrId = clazz.getSimpleName();
        // Example: a model class Player yields PlayerDexClassWrapperGenerated in package
        // com.obvovia.np.client. Model classes that share a simple name produce the same generated
        // name.
        String classname = exampleStrId + "DexClassWrapperGenerated";

        TypeId superClass = TypeId.get(ClassWrapper.class);
        // The descriptor places the generated class in this package, and the loadClass call below
        // must use the same binary name.
        TypeId custom_wrapper_local = TypeId.get("Lcom/obvovia/np/client/" + classname + ";");

        // generated class extends Object and implements ClassWrapper
        DexMaker dexMaker = new DexMaker();
        // The second argument is only the source file name recorded in the dex.
        dexMaker.declare(custom_wrapper_local, classname + ".generated", Modifier.PUBLIC, TypeId.OBJECT, new TypeId[]{superClass});

        // Every ClassWrapper accessor is generated even when no field qualifies, so the class
        // defines all of them; those without fields just return a default or do nothing.
        createCreateMethod(dexMaker, custom_wrapper_local, clazz);
        createSetterPrimitiveMethod(clazz, dexMaker, custom_wrapper_local, "setValueB", byte.class, listFields);
        createSetterPrimitiveMethod(clazz, dexMaker, custom_wrapper_local, "setValueInt", int.class, listFields);
        createSetterPrimitiveMethod(clazz, dexMaker, custom_wrapper_local, "setValueF", float.class, listFields);
        createSetterPrimitiveMethod(clazz, dexMaker, custom_wrapper_local, "setValueL", long.class, listFields);
        createSetterPrimitiveMethod(clazz, dexMaker, custom_wrapper_local, "setValueBool", boolean.class, listFields);
        createSetterMethod(clazz, dexMaker, custom_wrapper_local, "setValueObject", TypeId.OBJECT, Object.class, listFields);

        createGetterPrimitiveMethod(clazz, dexMaker, custom_wrapper_local, "getValueB", byte.class, listFields);
        createGetterPrimitiveMethod(clazz, dexMaker, custom_wrapper_local, "getValueInt", int.class, listFields);
        createGetterPrimitiveMethod(clazz, dexMaker, custom_wrapper_local, "getValueF", float.class, listFields);
        createGetterPrimitiveMethod(clazz, dexMaker, custom_wrapper_local, "getValueL", long.class, listFields);
        createGetterPrimitiveMethod(clazz, dexMaker, custom_wrapper_local, "getValueBool", boolean.class, listFields);
        createGetterMethod(clazz, dexMaker, custom_wrapper_local, "getValueObject", TypeId.OBJECT, Object.class, listFields);

        addDefaultConstructor(dexMaker, custom_wrapper_local);

        ClassLoader result = null;
        try {
            // Mode 0 is Context.MODE_PRIVATE, so the directory is in the app's private storage.
            File outputDir = activity.getDir("dex", 0);
            // The activity's class loader is the parent, which lets the generated code resolve the
            // model class and ClassWrapper.
            result = dexMaker.generateAndLoad(activity.getClassLoader(), outputDir);
            outputDir.delete();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        try {
            Class someClass = result.loadClass("com.obvovia.np.client." + classname);
            // Works only because addDefaultConstructor gave the class a public no-argument
            // constructor.
            return (ClassWrapper) someClass.newInstance();
        } catch (ClassNotFoundException e) {
            Log.e("SLD", "", e);
        } catch (InstantiationException e) {
            Log.e("SLD", "", e);
        } catch (IllegalAccessException e) {
            Log.e("SLD", "", e);
        }
        return null;
    }
}
