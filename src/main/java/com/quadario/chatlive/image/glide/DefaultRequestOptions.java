package com.quadario.chatlive.image.glide;

/**
 * The options GlideRequests keeps as its defaults: any RequestOptions set on it are copied into
 * one of these first.
 */
public class DefaultRequestOptions extends GlideOptions {
}
