/*
 * Reads a JSON value of any kind as a double for Gson, defaulting to 0.0 instead of failing, and
 * writes numbers back unchanged.
 */
package com.quadario.chatlive.gson;

import android.util.Log;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 小数的解析
 * 1、null返回为0
 * 2、字符串可以解析成小数
 * 3、bool类型的转换 True 转换为 1
 * 4 、其他的都返回 0
 */

public class DoubleTypeAdapter extends TypeAdapter {
    @Override
    public Object read(JsonReader reader) throws IOException {
        return readNumber(reader);
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        // The value must be a Number or null; the cast fails on anything else.
        writeNumber(out, (Number) value);
    }

    public void writeNumber(JsonWriter out, Number value) throws IOException {
        out.value(value);
    }

    /**
     * Never returns null. JSON null, unparseable strings, arrays and objects all give 0.0.
     */
    public Number readNumber(JsonReader reader) throws IOException {
        // JSON null is consumed and answered with 0.0 before the switch.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return 0d;
        }
        // Starts at 0, so every case that sets nothing, and any parse that throws, returns 0.0.
        double result = 0;
        try {
            switch (reader.peek()) {

                case NUMBER:
                    result = reader.nextDouble();
                    break;

                case STRING:
                    String jsString = reader.nextString();
                    // A string that NumberUtil.isNumeric rejects is never parsed and leaves 0.0.
                    if (NumberUtil.isNumeric(jsString))
                        result = Double.parseDouble(jsString);
                    break;

                case BOOLEAN:
                    // true counts as 1.0 and false as 0.0.
                    result = reader.nextBoolean() ? 1 : 0;
                    break;

                default:
                    reader.skipValue();
                    break;

            }
        } catch (NumberFormatException e) {
            // A NumberFormatException from parsing is logged, and the result keeps its 0.0.
            Log.e("gson", e.getMessage());
        }

        return result;
    }
}
