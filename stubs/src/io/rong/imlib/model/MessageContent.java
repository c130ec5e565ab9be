/* Stand-in for the Rong Cloud IM client library (io.rong.imlib.model): the base of every message content. */
package io.rong.imlib.model;

/**
 * A message's payload. encode() gives the content as UTF-8 JSON bytes, which is what travels to
 * and from the IM relay as the message's "content".
 */
public abstract class MessageContent {

    public abstract byte[] encode();
}
