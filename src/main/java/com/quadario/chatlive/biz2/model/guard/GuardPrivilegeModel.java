package com.quadario.chatlive.biz2.model.guard;

import java.util.ArrayList;
import java.util.List;

/**
 * The guard privileges shown on the open-guard screen: a text and two icons (plain, and
 * highlighted for the year plan) per privilege, as resource ids.
 */
public class GuardPrivilegeModel {

    public List<Integer> iconlist = new ArrayList<>();
    public List<Integer> iconHighlist = new ArrayList<>();
    public List<Integer> txtlist = new ArrayList<>();
}
