package com.quadario.chatlive.biz2.model.emoji;

/* h5-skeleton */
public class EmojiMapBean {
}
