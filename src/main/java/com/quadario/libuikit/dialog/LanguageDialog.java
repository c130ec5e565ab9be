/*
 * Builds a title-less dialog whose content is a RecyclerView of the repository's languages, with
 * the preferred language moved to the top and the selected one passed to LanguageAdapter. The
 * Builder only stores its settings until create() runs. A pick dismisses the dialog and then
 * notifies whichever of the two listener kinds has been set.
 */
package com.quadario.libuikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.language.DataRepository;
import com.quadario.libuikit.adapter.LanguageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the language a message is translated into: the app's languages, the other user's language
 * first when given, the current choice ticked. A pick closes the dialog.
 */
public class LanguageDialog extends Dialog {

    public LanguageDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String selected;
        private String preferred;
        private LanguageAdapter.OnLanguageSelectedListener onLanguageSelectedListener;
        private LanguageAdapter.SelectListener selectListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnLanguageSelectedListener(LanguageAdapter.OnLanguageSelectedListener listener) {
            this.onLanguageSelectedListener = listener;
            return this;
        }

        Builder setSelectListener(LanguageAdapter.SelectListener listener) {
            this.selectListener = listener;
            return this;
        }

        /**
         * The language chosen now, and the one to list first (the other user's).
         */
        public Builder setLanguages(String selected, String preferred) {
            this.selected = selected;
            this.preferred = preferred;
            return this;
        }

        Builder setSelected(String selected) {
            this.selected = selected;
            return this;
        }

        public LanguageDialog create() {
            final LanguageDialog dialog = new LanguageDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Copied into a new list so that moving the preferred language does not reorder the
            // repository's own list.
            List<DataRepository.LanguageItem> languages = new ArrayList<>(UserSessionManager.getInstance().getRepository().getLanguages());
            for (int i = 0; i < languages.size(); i++) {
                // With preferred null or not found, nothing matches and the repository order
                // stays; only the first match is moved.
                if (languages.get(i).code.equals(preferred)) {
                    // remove(i) and add(0, …) move that one item to the front while keeping the
                    // others in order; the loop stops because the indices have shifted.
                    languages.add(0, languages.remove(i));
                    break;
                }
            }
            LanguageAdapter adapter = new LanguageAdapter(languages, selected);
            adapter.setOnLanguageSelectedListener(new LanguageAdapter.OnLanguageSelectedListener() {
                @Override
                public void onLanguageSelected(View view, String code) {
                    // The dialog is dismissed before the listeners run, and both listeners are
                    // called when both are set.
                    dialog.dismiss();
                    if (onLanguageSelectedListener != null) {
                        onLanguageSelectedListener.onLanguageSelected(view, code);
                    }
                    if (selectListener != null) {
                        selectListener.onSelect(view, code);
                    }
                }
            });
            // The list is built in code and becomes the whole content view; with FEATURE_NO_TITLE
            // requested above, nothing else is shown.
            RecyclerView list = new RecyclerView(context);
            list.setLayoutManager(new LinearLayoutManager(context));
            list.setAdapter(adapter);
            dialog.setContentView(list);
            return dialog;
        }
    }
}
