/*
 * Holds the three role strings for party participants: host, member and audience.
 */
package com.quadario.chatlive.party.view;

public interface PartyRole {
    public static final String ROLE_HOST = "host";
    public static final String ROLE_MEMBER = "member";
    public static final String ROLE_AUDIENCE = "audience";

}
