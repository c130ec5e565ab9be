/*
 * Builds Gson adapters for application classes by reflecting over the declared fields of a class
 * and of each of its superclasses. create asks the ConstructorConstructor for a way to build
 * instances and has getBoundFields map every JSON name to a BoundField over one Field.
 * Adapter.read then looks up each incoming member name in that map, and Adapter.write walks the
 * same map in order. A field's names come from @SerializedName or the naming strategy, and
 * alternate names are used only when reading.
 */
package com.quadario.chatlive.gson;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.reflect.ReflectionAccessor;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's objects, field by field, read leniently: a value that is not an object (an empty
 * string, a number, an array) gives null instead of an error, and a field whose JSON value is null
 * or unusable keeps the value its class gave it. Enums, arrays and platform classes are left to
 * Gson's own adapters.
 */
public final class ReflectiveTypeAdapterFactory implements TypeAdapterFactory {
    private final ConstructorConstructor constructorConstructor;
    private final FieldNamingStrategy fieldNamingPolicy;
    private final Excluder excluder;
    private final JsonAdapterAnnotationTypeAdapterFactory jsonAdapterFactory;
    /**
     * Used in getBoundFields to open each kept field before any get or set, so private fields can
     * be read and written.
     */
    private final ReflectionAccessor accessor = ReflectionAccessor.getInstance();

    public ReflectiveTypeAdapterFactory(ConstructorConstructor constructorConstructor,
                                        FieldNamingStrategy fieldNamingPolicy, Excluder excluder,
                                        JsonAdapterAnnotationTypeAdapterFactory jsonAdapterFactory) {
        this.constructorConstructor = constructorConstructor;
        this.fieldNamingPolicy = fieldNamingPolicy;
        this.excluder = excluder;
        this.jsonAdapterFactory = jsonAdapterFactory;
    }

    /**
     * Returns true when the field is kept in the given direction, meaning the excluder rejects
     * neither its declared type nor the field itself; getBoundFields reads true as "keep".
     */
    public boolean excludeField(Field f, boolean serialize) {
        return excludeField(f, serialize, excluder);
    }

    static boolean excludeField(Field f, boolean serialize, Excluder excluder) {
        return !excluder.excludeClass(f.getType(), serialize) && !excluder.excludeField(f, serialize);
    }

    /**
     * first element holds the default name
     */
    private List<String> getFieldNames(Field f) {
        // The list's order matters: index 0 is the only name a field is written under. For
        // example, @SerializedName(value = "nick", alternate = {"name", "nickname"}) gives [nick,
        // name, nickname].
        SerializedName annotation = f.getAnnotation(SerializedName.class);
        if (annotation == null) {
            String name = fieldNamingPolicy.translateName(f);
            return Collections.singletonList(name);
        }

        String serializedName = annotation.value();
        String[] alternates = annotation.alternate();
        if (alternates.length == 0) {
            return Collections.singletonList(serializedName);
        }

        List<String> fieldNames = new ArrayList<String>(alternates.length + 1);
        fieldNames.add(serializedName);
        for (String alternate : alternates) {
            fieldNames.add(alternate);
        }
        return fieldNames;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> type) {
        Class<? super T> raw = type.getRawType();

        if (!Object.class.isAssignableFrom(raw)) {
            return null; // it's a primitive!
        }
        // Returning null lets Gson move on to the next factory for these types.
        if (raw.isEnum() || raw.isArray() || raw.getName().startsWith("java.")
                || raw.getName().startsWith("javax.") || raw.getName().startsWith("android.")) {
            return null;
        }

        // Both the constructor and the whole name-to-field map are worked out once here, when Gson
        // first asks for this type, and are reused by every read and write of the adapter.
        ObjectConstructor<T> constructor = constructorConstructor.get(type);
        return new Adapter<T>(constructor, getBoundFields(gson, type, raw));
    }

    private BoundField createBoundField(
            final Gson context, final Field field, final String name,
            final TypeToken<?> fieldType, boolean serialize, boolean deserialize) {
        JsonAdapter annotation = field.getAnnotation(JsonAdapter.class);
        TypeAdapter<?> mapped = null;
        if (annotation != null) {
            // The annotation's adapter can come back null, and then the check below falls through
            // to the context's adapter.
            mapped = jsonAdapterFactory.getTypeAdapter(
                    constructorConstructor, context, fieldType, annotation);
        }
        final boolean jsonAdapterPresent = mapped != null;
        if (mapped == null) mapped = context.getAdapter(fieldType);

        final TypeAdapter<?> typeAdapter = mapped;
        return new BoundField(name, serialize, deserialize) {
            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            void write(JsonWriter writer, Object value)
                    throws IOException, IllegalAccessException {
                Object fieldValue = field.get(value);
                // An adapter from @JsonAdapter is used as it stands; otherwise the declared
                // adapter is wrapped with the context and the field's declared type before
                // writing.
                TypeAdapter t = jsonAdapterPresent ? typeAdapter
                        : new RuntimeTypeWrapper(context, typeAdapter, fieldType.getType());
                t.write(writer, fieldValue);
            }

            @Override
            void read(JsonReader reader, Object value)
                    throws IOException, IllegalAccessException {
                // The deserialized flag is not checked here; Adapter.read checks it before
                // calling.
                Object fieldValue = typeAdapter.read(reader);
                // null keeps the field's own value, for primitives and objects alike.
                if (fieldValue != null) {
                    field.set(value, fieldValue);
                }
            }

            @Override
            public boolean writeField(Object value) throws IOException, IllegalAccessException {
                // A field that is not serialized, such as one bound under an alternate name or one
                // excluded for writing, is skipped. Otherwise it is written only when it does not
                // refer back to its own object.
                if (!serialized) return false;
                Object fieldValue = field.get(value);
                return fieldValue != value; // avoid recursion for example for Throwable.cause
            }
        };
    }

    private Map<String, BoundField> getBoundFields(Gson context, TypeToken<?> type, Class<?> raw) {
        // Insertion order is kept, so output lists the class's own fields before its superclass's
        // fields.
        Map<String, BoundField> result = new LinkedHashMap<String, BoundField>();
        // An interface has no instance fields to bind, so its adapter reads and writes empty
        // objects.
        if (raw.isInterface()) {
            return result;
        }

        Type declaredType = type.getType();
        // Each level's field types are resolved against the subtype's type, so type variables
        // become concrete: for class Page<T> { List<T> items; } read as Page<User>, items resolves
        // to List<User>.
        while (raw != Object.class) {
            Field[] fields = raw.getDeclaredFields();
            for (Field field : fields) {
                boolean serialize = excludeField(field, true);
                boolean deserialize = excludeField(field, false);
                // A field excluded in both directions gets no entry at all.
                if (!serialize && !deserialize) {
                    continue;
                }
                accessor.makeAccessible(field);
                Type fieldType = $Gson$Types.resolve(type.getType(), raw, field.getGenericType());
                List<String> fieldNames = getFieldNames(field);
                BoundField previous = null;
                for (int i = 0, size = fieldNames.size(); i < size; ++i) {
                    String name = fieldNames.get(i);
                    if (i != 0) serialize = false; // only serialize the default name
                    // Each name gets its own BoundField over the same Field, so any of the names
                    // fills that field when reading.
                    BoundField boundField = createBoundField(context, field, name,
                            TypeToken.get(fieldType), serialize, deserialize);
                    // put returns whatever BoundField already held this name. Only the first clash
                    // is kept, for the message. A superclass field or alternate name that matches
                    // a name already bound, for example "id" declared in both a class and its
                    // parent, throws.
                    BoundField replaced = result.put(name, boundField);
                    if (previous == null) previous = replaced;
                }
                if (previous != null) {
                    throw new IllegalArgumentException(declaredType
                            + " declares multiple JSON fields named " + previous.name);
                }
            }
            // Moves one level up; the generic superclass is resolved against the current type so
            // its type arguments carry over.
            type = TypeToken.get($Gson$Types.resolve(type.getType(), raw, raw.getGenericSuperclass()));
            raw = type.getRawType();
        }
        return result;
    }

    /**
     * One JSON name bound to one reflected field, with separate flags for writing and reading.
     */
    static abstract class BoundField {
        final String name;
        final boolean serialized;
        final boolean deserialized;

        protected BoundField(String name, boolean serialized, boolean deserialized) {
            this.name = name;
            this.serialized = serialized;
            this.deserialized = deserialized;
        }

        abstract boolean writeField(Object value) throws IOException, IllegalAccessException;

        abstract void write(JsonWriter writer, Object value) throws IOException, IllegalAccessException;

        abstract void read(JsonReader reader, Object value) throws IOException, IllegalAccessException;
    }

    public static final class Adapter<T> extends TypeAdapter<T> {
        private final ObjectConstructor<T> constructor;
        private final Map<String, BoundField> boundFields;

        Adapter(ObjectConstructor<T> constructor, Map<String, BoundField> boundFields) {
            this.constructor = constructor;
            this.boundFields = boundFields;
        }

        @Override
        public T read(JsonReader in) throws IOException {
            // Anything other than null or an object (a string, number, boolean or array) is
            // consumed whole by skipValue, so the reader stays positioned on the next value.
            JsonToken peek = in.peek();
            if (peek == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            if (peek != JsonToken.BEGIN_OBJECT) {
                in.skipValue();
                return null;
            }

            // An instance is built only once an object has begun, so no object is created for null
            // or skipped input.
            T instance = constructor.construct();

            try {
                in.beginObject();
                while (in.hasNext()) {
                    String name = in.nextName();
                    BoundField field = boundFields.get(name);
                    // Unknown names and names bound only for writing are skipped, so extra members
                    // in the JSON do not fail the read.
                    if (field == null || !field.deserialized) {
                        in.skipValue();
                    } else {
                        field.read(in, instance);
                    }
                }
            } catch (IllegalStateException e) {
                // A reader state error, for example a token of the wrong kind, is reported as
                // malformed JSON.
                throw new JsonSyntaxException(e);
            } catch (IllegalAccessException e) {
                // Fields were made accessible in getBoundFields, so this is not expected.
                throw new AssertionError(e);
            }
            // Closes the object opened above, after its last member.
            in.endObject();
            return instance;
        }

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }

            out.beginObject();
            try {
                // Only fields whose writeField passes are written, each under its default name.
                for (BoundField boundField : boundFields.values()) {
                    if (boundField.writeField(value)) {
                        out.name(boundField.name);
                        boundField.write(out, value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            out.endObject();
        }
    }
}
