/*
 * Response whose data is a string-to-string map, empty until it is parsed.
 */
package com.quadario.chatlive.biz2.model.defconf;

import com.quadario.chatlive.net2.BaseResponse;

import java.util.HashMap;
import java.util.Map;

public class DefConfModel extends BaseResponse {
    public Map<String, String> data = new HashMap<>();
}
