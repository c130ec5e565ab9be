/*
 * A string-to-string map type that adds nothing to HashMap itself.
 */
package com.quadario.chatlive.biz2.model.im;

import java.util.HashMap;

public class TemplateMsg extends HashMap<String,String> {
}
