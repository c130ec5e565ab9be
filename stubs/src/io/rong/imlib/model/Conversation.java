/* Stand-in for the Rong Cloud IM client library (io.rong.imlib.model): conversation types. */
package io.rong.imlib.model;

public class Conversation {

    /**
     * PRIVATE is a one-to-one chat with a user id, CHATROOM a chat room by its id. The relay
     * names them "private" and "chatroom".
     */
    public enum ConversationType {
        PRIVATE("private"),
        CHATROOM("chatroom");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public static ConversationType setValue(String name) {
            return "chatroom".equals(name) ? CHATROOM : PRIVATE;
        }
    }
}
