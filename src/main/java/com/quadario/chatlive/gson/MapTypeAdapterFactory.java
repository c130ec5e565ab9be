/*
 * Gson factory for every Map type: create resolves the key and value types, picks an adapter for
 * each and a constructor for the map, and hands them to the inner Adapter. Reading accepts either
 * an object, whose property names are turned into key values, or an array of two-element arrays,
 * and it rejects a repeated key. Writing picks the form from the keys. With
 * complexMapKeySerialization off, it always writes an object named by String.valueOf(key). With it
 * on, the keys are first converted to JSON trees, and the array-of-pairs form is used as soon as
 * one key is an array or object.
 */
package com.quadario.chatlive.gson;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.JsonReaderInternalAccess;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.Streams;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Maps, as an object whose names are the keys, or as an array of [key, value] pairs. Read
 * leniently: JSON null, or anything that is neither, gives an empty map. With
 * complexMapKeySerialization, maps whose keys serialize to arrays or objects are written as
 * pairs.
 */
public final class MapTypeAdapterFactory implements TypeAdapterFactory {
    private final ConstructorConstructor constructorConstructor;
    /**
     * Read by the inner Adapter's write, which is why that class is not static.
     */
    final boolean complexMapKeySerialization;

    public MapTypeAdapterFactory(ConstructorConstructor constructorConstructor,
                                 boolean complexMapKeySerialization) {
        this.constructorConstructor = constructorConstructor;
        this.complexMapKeySerialization = complexMapKeySerialization;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        Type type = typeToken.getType();

        Class<? super T> rawType = typeToken.getRawType();
        // Non-map types get null, which lets Gson go on to its other factories.
        if (!Map.class.isAssignableFrom(rawType)) {
            return null;
        }

        Class<?> rawTypeOfSrc = $Gson$Types.getRawType(type);
        // Index 0 is the key type and index 1 the value type; for a raw Map both are Object.
        Type[] keyAndValueTypes = $Gson$Types.getMapKeyAndValueTypes(type, rawTypeOfSrc);
        TypeAdapter<?> keyAdapter = getKeyAdapter(gson, keyAndValueTypes[0]);
        TypeAdapter<?> valueAdapter = gson.getAdapter(TypeToken.get(keyAndValueTypes[1]));
        ObjectConstructor<T> constructor = constructorConstructor.get(typeToken);

        TypeAdapter<T> result = new Adapter(gson, keyAndValueTypes[0], keyAdapter,
                keyAndValueTypes[1], valueAdapter, constructor);
        return result;
    }

    /**
     * Returns a type adapter that writes the value as a string.
     */
    private TypeAdapter<?> getKeyAdapter(Gson context, Type keyType) {
        // Boolean keys, primitive or boxed, get Gson's BOOLEAN_AS_STRING adapter; every other key
        // type uses its ordinary adapter.
        return (keyType == boolean.class || keyType == Boolean.class)
                ? TypeAdapters.BOOLEAN_AS_STRING
                : context.getAdapter(TypeToken.get(keyType));
    }

    private final class Adapter<K, V> extends TypeAdapter<Map<K, V>> {
        private final TypeAdapter<K> keyTypeAdapter;
        private final TypeAdapter<V> valueTypeAdapter;
        private final ObjectConstructor<? extends Map<K, V>> constructor;

        public Adapter(Gson context, Type keyType, TypeAdapter<K> keyTypeAdapter,
                       Type valueType, TypeAdapter<V> valueTypeAdapter,
                       ObjectConstructor<? extends Map<K, V>> constructor) {
            this.keyTypeAdapter =
                    new RuntimeTypeWrapper<K>(context, keyTypeAdapter, keyType);
            this.valueTypeAdapter =
                    new RuntimeTypeWrapper<V>(context, valueTypeAdapter, valueType);
            this.constructor = constructor;
        }

        @Override
        public Map<K, V> read(JsonReader in) throws IOException {
            JsonToken peek = in.peek();
            // Built before branching, so null and unsupported values return an empty, non-null
            // map; for example, "" or 5 gives {}.
            Map<K, V> map = constructor.construct();
            if (peek == JsonToken.NULL) {
                in.nextNull();
                return map;
            }

            if (peek == JsonToken.BEGIN_ARRAY) {
                in.beginArray();
                while (in.hasNext()) {
                    // Each entry is its own array: [[1,"a"],[2,"b"]] read as Map<Integer,String>
                    // gives {1=a, 2=b}.
                    in.beginArray(); // a pair
                    K key = keyTypeAdapter.read(in);
                    V value = valueTypeAdapter.read(in);
                    V replaced = map.put(key, value);
                    // A repeat is caught only when the earlier value was non-null, since put also
                    // returns null for a key that was mapped to null.
                    if (replaced != null) {
                        throw new JsonSyntaxException("duplicate key: " + key);
                    }
                    in.endArray();
                }
                in.endArray();
            } else if (peek == JsonToken.BEGIN_OBJECT) {
                in.beginObject();
                while (in.hasNext()) {
                    // Lets the key adapter read the property name as though it were a value, so
                    // {"1":"a"} gives the Integer key 1, just as the array form does.
                    JsonReaderInternalAccess.INSTANCE.promoteNameToValue(in);
                    K key = keyTypeAdapter.read(in);
                    V value = valueTypeAdapter.read(in);
                    V replaced = map.put(key, value);
                    if (replaced != null) {
                        throw new JsonSyntaxException("duplicate key: " + key);
                    }
                }
                in.endObject();
            } else {
                // Skips the whole value and leaves the reader on the next token.
                in.skipValue();
            }
            return map;
        }

        @Override
        public void write(JsonWriter out, Map<K, V> map) throws IOException {
            if (map == null) {
                // A null map is written as JSON null, although reading JSON null gives an empty
                // map.
                out.nullValue();
                return;
            }

            if (!complexMapKeySerialization) {
                out.beginObject();
                for (Map.Entry<K, V> entry : map.entrySet()) {
                    // Simple form: each key becomes its String.valueOf text, so a null key is
                    // named "null" and the Integer 1 is named "1".
                    out.name(String.valueOf(entry.getKey()));
                    valueTypeAdapter.write(out, entry.getValue());
                }
                out.endObject();
                return;
            }

            boolean hasComplexKeys = false;
            // Keys and values go into parallel lists in one pass over the entries, so index i
            // pairs them whichever form is then written.
            List<JsonElement> keys = new ArrayList<JsonElement>(map.size());

            List<V> values = new ArrayList<V>(map.size());
            for (Map.Entry<K, V> entry : map.entrySet()) {
                JsonElement keyElement = keyTypeAdapter.toJsonTree(entry.getKey());
                keys.add(keyElement);
                values.add(entry.getValue());
                // One array or object key is enough to switch the whole map to pairs.
                hasComplexKeys |= keyElement.isJsonArray() || keyElement.isJsonObject();
            }

            if (hasComplexKeys) {
                out.beginArray();
                for (int i = 0, size = keys.size(); i < size; i++) {
                    out.beginArray(); // write a pair
                    // Pairs keep the key's tree as it is: a key that serializes to {"x":1} with
                    // the value "a" is written as [{"x":1},"a"].
                    Streams.write(keys.get(i), out);
                    valueTypeAdapter.write(out, values.get(i));
                    out.endArray();
                }
                out.endArray();
            } else {
                out.beginObject();
                for (int i = 0, size = keys.size(); i < size; i++) {
                    JsonElement keyElement = keys.get(i);
                    // Every key here is a primitive or JSON null, since any array or object key
                    // would have sent the map to the pair branch.
                    out.name(keyToString(keyElement));
                    valueTypeAdapter.write(out, values.get(i));
                }
                out.endObject();
            }
        }

        private String keyToString(JsonElement keyElement) {
            if (keyElement.isJsonPrimitive()) {
                JsonPrimitive primitive = keyElement.getAsJsonPrimitive();
                if (primitive.isNumber()) {
                    // Numbers use String.valueOf of their Number, so 1.5 gives "1.5".
                    return String.valueOf(primitive.getAsNumber());
                } else if (primitive.isBoolean()) {
                    return Boolean.toString(primitive.getAsBoolean());
                } else if (primitive.isString()) {
                    return primitive.getAsString();
                } else {
                    // A JSON primitive is always a number, boolean or string, so this branch is
                    // not taken.
                    throw new AssertionError();
                }
            } else if (keyElement.isJsonNull()) {
                // A key that serialized to JSON null is named "null".
                return "null";
            } else {
                // Arrays and objects never get here, because hasComplexKeys sends them to the pair
                // form.
                throw new AssertionError();
            }
        }
    }
}
