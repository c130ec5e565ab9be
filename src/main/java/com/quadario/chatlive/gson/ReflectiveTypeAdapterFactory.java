package com.quadario.chatlive.gson;

/* h5-skeleton */
public class ReflectiveTypeAdapterFactory {
}
