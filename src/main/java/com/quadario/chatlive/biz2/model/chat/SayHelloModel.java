/*
 * Holds lists of greeting strings, one list per language-code field. The data holder and every
 * list start empty, so any language can be read without a null check unless the parsed response
 * sets it to null.
 */
package com.quadario.chatlive.biz2.model.chat;

import com.quadario.chatlive.biz2.model.list.BaseListModel;

import java.util.ArrayList;
import java.util.List;

public class SayHelloModel extends BaseListModel {

    public DataBean data = new DataBean();

    public static class DataBean {
        public List<String> zh = new ArrayList<>();
        public List<String> en = new ArrayList<>();
        public List<String> ja = new ArrayList<>();
        public List<String> ko = new ArrayList<>();
        public List<String> ru = new ArrayList<>();
        public List<String> th = new ArrayList<>();
        public List<String> vi = new ArrayList<>();
        public List<String> ar = new ArrayList<>();
        public List<String> zhtw = new ArrayList<>();
    }
}
