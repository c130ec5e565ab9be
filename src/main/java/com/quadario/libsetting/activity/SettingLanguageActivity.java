/*
 * Lists the languages the repository provides. Tapping a row stores that language's code as the
 * app language and then opens the main home screen.
 */
package com.quadario.libsetting.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.language.DataRepository;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.libsetting.R;
import com.quadario.libsetting.adapter.LanguageAdapter;

import java.util.List;

public class SettingLanguageActivity extends BaseSettingActivity {
  private RecyclerView languageList;
  private LanguageAdapter adapter;
  private List<DataRepository.LanguageItem> languages;

  @Override
  protected int getLayoutId() {
    return R.layout.pl_libsetting_activity_language;
  }

  @Override
  protected void initViews() {
    setTitleText(getResources().getString(R.string.set_language));
    languageList = findViewById(R.id.rv_language);
    // The same list backs the adapter and the click lookup, so an adapter position indexes the
    // matching entry.
    languages = UserSessionManager.getInstance().getRepository().getLanguages();
    adapter = new LanguageAdapter(this, R.layout.pl_libsetting_item_language, languages);
    languageList.setLayoutManager(new LinearLayoutManager(this));

    languageList.setAdapter(adapter);
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        String item = languages.get(position).code;
        UserSessionManager.getInstance().getRepository().setLanguage(item);
        // Navigation happens right after the new code is stored.
        AppRouter.openMainHome();
      }
    });
  }
}
