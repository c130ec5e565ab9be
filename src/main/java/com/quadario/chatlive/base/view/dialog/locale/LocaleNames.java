/*
 * Converts a language or country code to its display name by reading a bundled JSON asset, parsing
 * it and scanning the entries for a matching code. The asset is read and parsed again on every
 * call. If no entry matches, the code itself is returned as the name.
 */
package com.quadario.chatlive.base.view.dialog.locale;

import android.content.Context;

import com.quadario.chatlive.biz2.model.personalcenter.editprofile.EditCountryModel;
import com.quadario.chatlive.util.AssetReader;
import com.quadario.chatlive.util.GsonUtils;

import java.util.List;

public class LocaleNames {
  public static String getLanguageName(Context context, String code) {
    String content = AssetReader.readAsset(context, "language.json");
    EditCountryModel model = GsonUtils.fromJson(content, EditCountryModel.class);
    List<EditCountryModel.DataBean> data = model.getData();
    for (EditCountryModel.DataBean bean : data) {
      // The match is exact and case-sensitive. For example, "EN" does not match an entry whose
      // code is "en".
      if (bean.getCode().equals(code)) {
        return bean.getName();
      }
    }
    // Falling back to the code means callers always get a string they can show, for example "xx"
    // for an unknown "xx".
    return code;
  }

  public static String getCountryName(Context context, String code) {
    String content = AssetReader.readAsset(context, "country.json");
    EditCountryModel model = GsonUtils.fromJson(content, EditCountryModel.class);
    List<EditCountryModel.DataBean> data = model.getData();
    for (EditCountryModel.DataBean bean : data) {
      if (bean.getCode().equals(code)) {
        return bean.getName();
      }
    }
    return code;
  }
}
