/*
 * Reads JSON into an int leniently and writes any Number back unchanged: null, objects and arrays
 * become 0, numbers and numeric strings are truncated, and booleans become 1 or 0.
 */
package com.quadario.chatlive.gson;

import android.util.Log;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 整数得解析
 * 1、null返回为0
 * 2、字符串可以解析成整数
 * 3、bool类型的转换 True 转换为 1
 * 4 、其他的都返回 0
 */

public class IntTypeAdapter extends TypeAdapter {
    @Override
    public Object read(JsonReader reader) throws IOException {
        return readNumber(reader);
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        writeNumber(out, (Number) value);
    }

    public void writeNumber(JsonWriter out, Number value) throws IOException {
        out.value(value);
    }

    /**
     * Example: 3.9 or "3.9" gives 3, "-2" gives -2 and true gives 1, while "abc", "1e3" or " 5"
     * fail NumberUtil.isNumeric and give 0.
     */
    public Number readNumber(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return 0;
        }
        int result = 0;
        try {
            switch (reader.peek()) {

                case NUMBER:
                    // The double is narrowed, so fractions are dropped and values outside int
                    // range clamp to Integer.MIN_VALUE or Integer.MAX_VALUE.
                    result = (int) reader.nextDouble();
                    break;

                case STRING:
                    String jsString = reader.nextString();
                    if (NumberUtil.isNumeric(jsString))
                        result = (int) Double.parseDouble(jsString);
                    break;

                case BOOLEAN:
                    result = reader.nextBoolean() ? 1 : 0;
                    break;

                default:
                    // Consumes the whole object or array so the reader stays positioned for the
                    // next field.
                    reader.skipValue();
                    break;

            }
        } catch (NumberFormatException e) {
            Log.e("gson", e.getMessage());
        }

        return result;
    }
}
