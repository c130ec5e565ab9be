package com.quadario.chatlive.biz2.discover;

import c.b.f;
import c.b.t;
import c.b_2;

import com.quadario.chatlive.biz2.model.discover.SearchUserListModel;

public interface SearchUserService {

    /**
     * Keys in order: keyword, agemin, agemax, country, pageno, pagenum, gender, onlyvip. pageNum
     * is the page size.
     */
    @f(a ="/friend/search")
    b_2<SearchUserListModel> searchUsers(@t(a= "keyword") String keyword, @t(a= "agemin") String ageMin, @t(a= "agemax") String ageMax, @t(a= "country") String country, @t(a = "pageno") int pageNo, @t(a = "pagenum") int pageNum, @t(a = "gender") String gender, @t(a = "onlyvip") String onlyVip);
}
