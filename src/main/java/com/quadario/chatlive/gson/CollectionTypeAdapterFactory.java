/*
 * Gson factory that claims every Collection type and returns an Adapter built from the element
 * type's own adapter and a constructor for the collection. The Adapter creates a fresh collection
 * before looking at the JSON and fills it only from an array. It writes the collection back as an
 * array, or as JSON null when the collection itself is null.
 */
package com.quadario.chatlive.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;

/**
 * Collections, read leniently: JSON null, or anything that is not an array (an empty string, an
 * object), gives an empty collection instead of null or an error.
 */
public final class CollectionTypeAdapterFactory implements TypeAdapterFactory {
    private final ConstructorConstructor constructorConstructor;

    public CollectionTypeAdapterFactory(ConstructorConstructor constructorConstructor) {
        this.constructorConstructor = constructorConstructor;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        Type type = typeToken.getType();

        Class<? super T> rawType = typeToken.getRawType();
        // Returning null tells Gson this factory does not handle the type, so Gson asks the next
        // one.
        if (!Collection.class.isAssignableFrom(rawType)) {
            return null;
        }

        // The element type is resolved from the declared type, so for List<String> the elements
        // are read with Gson's String adapter.
        Type elementType = $Gson$Types.getCollectionElementType(type, rawType);
        TypeAdapter<?> elementTypeAdapter = gson.getAdapter(TypeToken.get(elementType));
        // Gson's constructor for the requested collection type; read calls it once per value read.
        ObjectConstructor<T> constructor = constructorConstructor.get(typeToken);

        TypeAdapter<T> result = new Adapter(gson, elementType, elementTypeAdapter, constructor);
        return result;
    }

    private static final class Adapter<E> extends TypeAdapter<Collection<E>> {
        private final TypeAdapter<E> elementTypeAdapter;
        private final ObjectConstructor<? extends Collection<E>> constructor;

        Adapter(Gson context, Type elementType,
                TypeAdapter<E> elementTypeAdapter,
                ObjectConstructor<? extends Collection<E>> constructor) {
            // The element adapter is wrapped in RuntimeTypeWrapper together with the declared
            // element type, and both reads and writes go through the wrapper.
            this.elementTypeAdapter =
                    new RuntimeTypeWrapper<E>(context, elementTypeAdapter, elementType);
            this.constructor = constructor;
        }

        @Override
        public Collection<E> read(JsonReader in) throws IOException {
            // Built before peeking, so every path returns a new, non-null collection: {"tags":
            // null}, {"tags": ""} and {"tags": {"a": 1}} all give an empty one.
            Collection<E> collection = constructor.construct();
            JsonToken peek = in.peek();
            if (peek == JsonToken.NULL) {
                in.nextNull();
                return collection;
            }
            if (peek != JsonToken.BEGIN_ARRAY) {
                // skipValue consumes the whole value, nested parts included, and leaves the reader
                // on the next token.
                in.skipValue();
                return collection;
            }

            in.beginArray();
            while (in.hasNext()) {
                E instance = elementTypeAdapter.read(in);
                // Elements keep their array order; whether a JSON null element is added as null
                // depends on the element adapter.
                collection.add(instance);
            }
            in.endArray();
            return collection;
        }

        @Override
        public void write(JsonWriter out, Collection<E> collection) throws IOException {
            // A null collection is written as JSON null, even though reading that back gives an
            // empty collection.
            if (collection == null) {
                out.nullValue();
                return;
            }

            out.beginArray();
            for (E element : collection) {
                elementTypeAdapter.write(out, element);
            }
            out.endArray();
        }
    }
}
