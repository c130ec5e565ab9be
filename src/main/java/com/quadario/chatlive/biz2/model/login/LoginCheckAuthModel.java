package com.quadario.chatlive.biz2.model.login;

/* h5-skeleton */
public class LoginCheckAuthModel {
}
