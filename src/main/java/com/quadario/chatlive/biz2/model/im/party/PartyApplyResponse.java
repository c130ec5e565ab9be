package com.quadario.chatlive.biz2.model.im.party;

/* h5-skeleton */
public class PartyApplyResponse {
}
