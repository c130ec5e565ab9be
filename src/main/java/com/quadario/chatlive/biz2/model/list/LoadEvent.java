package com.quadario.chatlive.biz2.model.list;

/**
 * Why a list page is being loaded; the list fragments show the result differently for each.
 */
public enum LoadEvent {
    EVENT_DEFAULT,
    EVENT_LOAD_INIT_OR_RETRY,
    EVENT_PULL_TO_REFRESH,
    EVENT_LOAD_MORE
}
