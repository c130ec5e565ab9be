/* Stand-in for the Rong Cloud IM client library (io.rong.message): the text message content, object name "RC:TxtMsg". */
package io.rong.message;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Encoded as {"content":"<text>"}. Decoding bytes that are not such JSON
 * leaves the text empty.
 */
@MessageTag("RC:TxtMsg")
public class TextMessage extends MessageContent {

    private String content = "";

    protected TextMessage() {
    }

    public TextMessage(byte[] data) {
        if (data == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            content = json.optString("content", "");
        } catch (JSONException e) {
            content = "";
        }
    }

    public static TextMessage obtain(String text) {
        TextMessage message = new TextMessage();
        message.content = text == null ? "" : text;
        return message;
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("content", content);
        } catch (JSONException e) {
            // put only fails for non-finite numbers
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
