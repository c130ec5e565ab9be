package com.quadario.chatlive.biz2.model.party;

/* h5-skeleton */
public class PartyRankTop3ListBean {
}
