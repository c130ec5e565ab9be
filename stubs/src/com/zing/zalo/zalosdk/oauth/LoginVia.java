/* Stand-in for the Zalo SDK (com.zing.zalo.zalosdk.oauth): how sign-in is offered. */
package com.zing.zalo.zalosdk.oauth;

public enum LoginVia {
    APP_OR_WEB
}
