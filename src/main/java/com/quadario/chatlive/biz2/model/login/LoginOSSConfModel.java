/*
 * Maps errcode, msg and a result block of object path, bucket, endpoint, token URL, base path and
 * object key. ResultBean is a non-static inner class, so each instance is tied to an enclosing
 * model.
 */
package com.quadario.chatlive.biz2.model.login;

import com.quadario.chatlive.net2.BaseResponse;

public class LoginOSSConfModel extends BaseResponse {

    private String errcode="";
    private String msg="";
    private ResultBean result = new ResultBean();

    public class ResultBean {
        private String objectPath="";
        private String bucketName="";
        private String endpoint="";
        private String tokenUrl="";
        private String basePath="";
        private String objectKey="";
    }
}
