/* Stand-in for the Rong Cloud IM client library (io.rong.imlib): the annotation that names a message content type. */
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the object name a MessageContent class travels under (for example "RC:TxtMsg"). The
 * stand-in's RongIMClient reads it when it sends the content to the IM relay.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    String value();
}
