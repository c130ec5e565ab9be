/*
 * Wraps LanguageDialog.Builder for callers that pass only a SelectListener and the ticked code; no
 * preferred language is set, so the repository order is kept.
 */
package com.quadario.libuikit.dialog;

import android.content.Context;

import com.quadario.libuikit.adapter.LanguageAdapter;

/**
 * The translation language picker of the comment input: a LanguageDialog with the current choice
 * ticked.
 */
public class LanguagePickerDialog {

    private LanguagePickerDialog() {
    }

    public static class Builder {
        private final LanguageDialog.Builder builder;

        public Builder(Context context) {
            builder = new LanguageDialog.Builder(context);
        }

        public Builder setListener(LanguageAdapter.SelectListener listener) {
            // Reaches the package-private setters of LanguageDialog.Builder, which is possible
            // because both classes share this package.
            builder.setSelectListener(listener);
            return this;
        }

        public Builder setSelected(String code) {
            builder.setSelected(code);
            return this;
        }

        public LanguageDialog build() {
            return builder.create();
        }
    }
}
