/*
 * Builds one shared Gson whose adapters tolerate loosely typed JSON, and wraps it with helpers
 * that read from strings and files and write to files. The constructor takes the builder's private
 * instance-creator map by reflection, hands it to custom reflective, map and collection factories,
 * and registers lenient adapters for String, int, long, double and boolean. The constructor is
 * private, so every helper works on the one gson field built when getInstance first runs; the read
 * helpers return null on any failure and toFile ignores failures.
 */
package com.quadario.chatlive.gson;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.stream.JsonReader;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Gson统一转换，默认转换空字段
 */
public class GsonManager {
    private static GsonManager instance;
    public Gson gson;

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two racing threads from both constructing it.
     */
    public static GsonManager getInstance() {
        if (instance == null) {
            synchronized (GsonManager.class) {
                if (instance == null) {
                    instance = new GsonManager();
                }
            }
        }
        return instance;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private GsonManager() {

        GsonBuilder builder = new GsonBuilder();

        try {

            // If this private field is missing or unreadable, the catch blocks only print the
            // error, none of the registrations below run, and create() still builds a plain Gson.
            Field factories = builder.getClass().getDeclaredField("instanceCreators");
            factories.setAccessible(true);
            Map<Type, InstanceCreator<?>> val = (Map<Type, InstanceCreator<?>>) factories.get(builder);

            final ConstructorConstructor constructorConstructor = new ConstructorConstructor(val);
            builder.registerTypeAdapterFactory(new ReflectiveTypeAdapterFactory(constructorConstructor, FieldNamingPolicy.IDENTITY, Excluder.DEFAULT, new JsonAdapterAnnotationTypeAdapterFactory(constructorConstructor)));


            builder.registerTypeAdapterFactory(new MapTypeAdapterFactory(constructorConstructor, false));
            // 在这个地方管理字段的自定义转换
            final CollectionTypeAdapterFactory collectionTypeAdapterFactory = new CollectionTypeAdapterFactory(constructorConstructor);
            builder.registerTypeAdapterFactory(collectionTypeAdapterFactory);

            // Primitive and boxed forms are separate lookup keys, so each is registered; these
            // exact-type adapters turn JSON null or mismatched tokens into defaults such as 0 or
            // an empty string instead of failing.
            builder.registerTypeAdapter(String.class, new StringTypeAdapter());
            builder.registerTypeAdapter(int.class, new IntTypeAdapter());
            builder.registerTypeAdapter(Integer.class, new IntTypeAdapter());
            builder.registerTypeAdapter(long.class, new LongTypeAdapter());
            builder.registerTypeAdapter(Long.class, new LongTypeAdapter());
            builder.registerTypeAdapter(double.class, new DoubleTypeAdapter());
            builder.registerTypeAdapter(Double.class, new DoubleTypeAdapter());
            builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
            builder.registerTypeAdapter(Boolean.class, new BooleanTypeAdapter());

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        gson = builder.create();
    }

    /**
     * Any exception, such as malformed JSON or a type mismatch, yields null.
     */
    public <T> T fromJson(String json, Class<T> clz) {
        try {
            return gson.fromJson(json, clz);
        } catch (Exception e) {
            return null;
        }

    }

    public <T> T fromFile(String filename, Class<T> t) {
        try {
            JsonReader reader = new JsonReader(new FileReader(filename));
            T data = gson.fromJson(reader, t);
            return data;

        } catch (Exception e) {
            return null;
        }
    }

    public void toFile(Object data, String filename) {
        try (Writer writer = new FileWriter(filename)) {
            gson.toJson(data, writer);
        } catch (Exception e) {
        }
    }
}
