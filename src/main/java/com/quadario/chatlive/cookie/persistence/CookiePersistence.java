package com.quadario.chatlive.cookie.persistence;

/* h5-skeleton */
public class CookiePersistence {
}
