/*
 * Turns a language or country code into its display name by parsing the matching bundled JSON
 * asset and scanning its entries in order. The asset is read and parsed again on every call. When
 * no entry's code matches, the code itself comes back, so an unknown "xx" returns "xx".
 */
package com.quadario.chatlive.libcenter.editinfo.lookup;

import android.content.Context;

import com.quadario.chatlive.biz2.model.personalcenter.editprofile.EditCountryModel;
import com.quadario.chatlive.util.AssetReader;
import com.quadario.chatlive.util.GsonUtils;

import java.util.List;

public class NameLookup {

    public static String getLanguageName(Context context, String code) {
        EditCountryModel data = GsonUtils.fromJson(AssetReader.readAsset(context, "language.json"), EditCountryModel.class);
        List<EditCountryModel.DataBean> list = data.getData();
        for (EditCountryModel.DataBean dataBean: list) {
            // Codes are compared exactly, case included, and the first match wins.
            if (dataBean.getCode().equals(code)) {
                return dataBean.getName();
            }
        }
        return code;
    }

    public static String getCountryName(Context context, String code) {
        EditCountryModel data = GsonUtils.fromJson(AssetReader.readAsset(context, "country.json"), EditCountryModel.class);
        List<EditCountryModel.DataBean> list = data.getData();
        for (EditCountryModel.DataBean dataBean: list) {
            if (dataBean.getCode().equals(code)) {
                return dataBean.getName();
            }
        }
        return code;
    }
}
