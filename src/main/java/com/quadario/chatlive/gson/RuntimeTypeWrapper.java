package com.quadario.chatlive.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Writes values with the adapter of their runtime type where that type is more specific
 * than the declared one; reads with the delegate.
 */
final class RuntimeTypeWrapper<T> extends TypeAdapter<T> {


	private final TypeAdapter<T> delegate;
	private final Type type;
	private final Gson gson;


	RuntimeTypeWrapper(Gson gson,TypeAdapter<T> delegate, Type type) {
		this.gson = gson;
		this.delegate = delegate;
		this.type = type;
	}

	/**
	 * Reads always use the declared-type delegate.
	 */
	@Override public T read(JsonReader reader) throws IOException {
		T value = delegate.read(reader);
		return value;
	}

	@SuppressWarnings("unchecked")
	@Override public void write(JsonWriter writer, T value) throws IOException {
		TypeAdapter chosen = delegate;
		// A null value keeps the declared type, so the delegate writes it.
		Type runtimeType = resolveType(type, value);
		// This is a reference comparison. A value whose class is the declared class resolves to
		// the same Class object and keeps the delegate.
		if (runtimeType != type) {
			TypeToken<?> runtimeTypeToken = com.google.gson.reflect.TypeToken.get(runtimeType);
			TypeAdapter runtimeTypeAdapter = gson.getAdapter(runtimeTypeToken);
			// If the runtime type has only a reflective adapter but the declared type has a custom
			// one, the custom delegate is kept.
			if(runtimeTypeAdapter instanceof com.google.gson.internal.bind.ReflectiveTypeAdapterFactory.Adapter && !(delegate instanceof com.google.gson.internal.bind.ReflectiveTypeAdapterFactory.Adapter)){
				// Currently this Gson DOESN'T HAVE an adapter for this runtime type.
				// PROBLEM -> Gson will use ReflectiveTypeAdapterFactory.Adapter, which will auto-generate JSON for the specified object.
				// SOLUTION -> Use default object TypeAdapter.
			}
			else{
				chosen = runtimeTypeAdapter;
			}
		}
		chosen.write(writer, value);
	}

	/**
	 * Finds a compatible runtime type if it is more specific
	 */
	private Type resolveType(Type type, Object value) {
		return value != null && (type == Object.class
				|| type instanceof TypeVariable
				|| type instanceof Class<?>) ? value.getClass() : type;
	}





}
