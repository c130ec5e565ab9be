/*
 * Extends the platform AlertDialog.Builder so that show() can recolour the positive button, and
 * nests ActionDialogBuilder, which collects title, message, actions and buttons and only turns
 * them into an AlertDialogBuilder in create(). Ordinary actions sit in numbered slots, and
 * destructive actions are appended after them in red. create() drops empty slots, joins both lists
 * into one item list and sends a tap to the listener at that position, or dismisses when there is
 * none. The colour set on ActionDialogBuilder is copied to the created builder and applied when
 * show() runs.
 */
package com.quadario.libuikit.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's alert dialog (title, message, buttons), and ActionDialogBuilder, the sheet of actions
 * (album / camera, report / block ...) with optional message and buttons.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {

    /**
     * Null unless create() copied a colour from ActionDialogBuilder; null leaves the platform's
     * button colour in place.
     */
    private Integer positiveColor;

    public AlertDialogBuilder(Context context) {
        super(context);
    }

    /**
     * Shows the dialog, with the positive button in the colour an ActionDialogBuilder gave it.
     */
    @Override
    public AlertDialog show() {
        // The colour is applied after super.show(), because the dialog, and with it its buttons,
        // exists only once it has been created and shown.
        AlertDialog dialog = super.show();
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveColor != null && button != null) {
            button.setTextColor(positiveColor);
        }
        return dialog;
    }

    /**
     * Actions in the order they are set; the first and second ones may be set under any of their
     * names. A tap calls the action's listener with its position.
     */
    public static class ActionDialogBuilder {

        private final Context context;
        /**
         * labels and listeners are parallel: index i of both is slot i, and put() grows them
         * together, so they always have the same size.
         */
        private final List<CharSequence> labels = new ArrayList<>();
        private final List<DialogInterface.OnClickListener> listeners = new ArrayList<>();
        /**
         * Destructive actions have no slots; they keep the order of the calls and are listed after
         * all slotted actions.
         */
        private final List<CharSequence> destructiveLabels = new ArrayList<>();
        private final List<DialogInterface.OnClickListener> destructiveListeners = new ArrayList<>();
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        /**
         * Boxed so that null can mean no colour; only the three-argument setPositiveButton sets
         * it.
         */
        private Integer positiveColor;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Defaults to cancelable, as the platform builder does, unless setCancelable(false) is
         * called.
         */
        private boolean cancelable = true;
        private boolean showTitle = true;

        public ActionDialogBuilder(Context context) {
            this.context = context;
        }

        private ActionDialogBuilder put(int index, CharSequence label, DialogInterface.OnClickListener listener) {
            // Pads with empty labels and null listeners up to index, so a slot can be set before
            // the ones in front of it. For example, addSecondItem alone leaves labels as ["",
            // label]; create() later skips the empty slot.
            while (labels.size() <= index) {
                labels.add("");
                listeners.add(null);
            }
            // A second call for the same slot replaces the first label and listener.
            labels.set(index, label);
            listeners.set(index, listener);
            return this;
        }

        /**
         * Resolves a string resource through the context; every int-taking setter goes through
         * here.
         */
        private CharSequence text(int resId) {
            return context.getString(resId);
        }

        public ActionDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public ActionDialogBuilder setTitle(int resId) {
            return setTitle(text(resId));
        }

        public ActionDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public ActionDialogBuilder setMessage(int resId) {
            return setMessage(text(resId));
        }

        public ActionDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ActionDialogBuilder addFirstItem(CharSequence label, DialogInterface.OnClickListener listener) {
            return put(0, label, listener);
        }

        public ActionDialogBuilder addSecondItem(CharSequence label, DialogInterface.OnClickListener listener) {
            return put(1, label, listener);
        }

        /**
         * This and the following int setters are alternative names that all fill slot 0 or slot 1
         * the same way, so whichever name is called last for a slot wins.
         */
        public ActionDialogBuilder setFirstItem(int resId, DialogInterface.OnClickListener listener) {
            return put(0, text(resId), listener);
        }

        public ActionDialogBuilder setSecondItem(int resId, DialogInterface.OnClickListener listener) {
            return put(1, text(resId), listener);
        }

        public ActionDialogBuilder setFirstAction(int resId, DialogInterface.OnClickListener listener) {
            return put(0, text(resId), listener);
        }

        public ActionDialogBuilder setSecondAction(int resId, DialogInterface.OnClickListener listener) {
            return put(1, text(resId), listener);
        }

        public ActionDialogBuilder setFirstButton(int resId, DialogInterface.OnClickListener listener) {
            return put(0, text(resId), listener);
        }

        public ActionDialogBuilder setSecondButton(int resId, DialogInterface.OnClickListener listener) {
            return put(1, text(resId), listener);
        }

        public ActionDialogBuilder setTopButton(int resId, DialogInterface.OnClickListener listener) {
            return put(0, text(resId), listener);
        }

        public ActionDialogBuilder setMiddleButton(int resId, DialogInterface.OnClickListener listener) {
            return put(1, text(resId), listener);
        }

        public ActionDialogBuilder setPrimaryItem(int resId, DialogInterface.OnClickListener listener) {
            return put(0, text(resId), listener);
        }

        public ActionDialogBuilder setSecondaryItem(int resId, DialogInterface.OnClickListener listener) {
            return put(1, text(resId), listener);
        }

        public ActionDialogBuilder addPrimaryAction(int resId, DialogInterface.OnClickListener listener) {
            return put(0, text(resId), listener);
        }

        public ActionDialogBuilder addSecondaryAction(int resId, DialogInterface.OnClickListener listener) {
            return put(1, text(resId), listener);
        }

        /**
         * Slots 2 to 4 are reached only through these CharSequence adders and setThirdButton;
         * using them with slots 0 and 1 unset leaves those empty and skipped.
         */
        public ActionDialogBuilder addThirdItem(CharSequence label, DialogInterface.OnClickListener listener) {
            return put(2, label, listener);
        }

        public ActionDialogBuilder addFourthItem(CharSequence label, DialogInterface.OnClickListener listener) {
            return put(3, label, listener);
        }

        public ActionDialogBuilder addFifthItem(CharSequence label, DialogInterface.OnClickListener listener) {
            return put(4, label, listener);
        }

        public ActionDialogBuilder setThirdButton(int resId, DialogInterface.OnClickListener listener) {
            return put(2, text(resId), listener);
        }

        /**
         * An action that deletes or removes something; it is listed after the others, in red.
         */
        public ActionDialogBuilder addDestructiveAction(int resId, DialogInterface.OnClickListener listener) {
            SpannableString label = new SpannableString(text(resId));
            // The span covers the whole label from 0 to its length, so the entire text is drawn
            // red.
            label.setSpan(new ForegroundColorSpan(Color.RED), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            destructiveLabels.add(label);
            destructiveListeners.add(listener);
            return this;
        }

        public ActionDialogBuilder setDangerItem(int resId, DialogInterface.OnClickListener listener) {
            return addDestructiveAction(resId, listener);
        }

        /**
         * The button that closes the sheet without an action.
         */
        public ActionDialogBuilder setCancelAction(int resId, DialogInterface.OnClickListener listener) {
            // Every cancel alias sets the one negative button, so only the last call among them
            // and setNegativeButton takes effect.
            return setNegativeButton(resId, listener);
        }

        public ActionDialogBuilder setCancelItem(int resId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(resId, listener);
        }

        public ActionDialogBuilder setCancelButton(int resId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(resId, listener);
        }

        public ActionDialogBuilder addCancelItem(int resId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(resId, listener);
        }

        /**
         * Whether the title set with setTitle is shown.
         */
        public ActionDialogBuilder setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public ActionDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener, int color) {
            positiveText = text;
            positiveListener = listener;
            // Autoboxed into positiveColor; the int-resource overload below does not touch the
            // colour, so a colour set here survives a later call to it.
            positiveColor = color;
            return this;
        }

        public ActionDialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            positiveText = text(resId);
            positiveListener = listener;
            return this;
        }

        public ActionDialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            negativeText = text(resId);
            negativeListener = listener;
            return this;
        }

        public AlertDialogBuilder create() {
            AlertDialogBuilder builder = new AlertDialogBuilder(context);
            // The title is only shown when one was set and setShowTitle(false) was not called.
            if (title != null && showTitle) {
                builder.setTitle(title);
            }
            // The message is only passed to the dialog when there are no actions at all; once any
            // slotted or destructive action exists, the message is not set.
            if (labels.isEmpty() && destructiveLabels.isEmpty()) {
                if (message != null) {
                    builder.setMessage(message);
                }
            } else {
                // Slots no action was set in (a second action set without a first) are not listed.
                final List<CharSequence> shown = new ArrayList<>();
                final List<DialogInterface.OnClickListener> actions = new ArrayList<>();
                // Slots whose label is empty are skipped, and the listener list is filtered the
                // same way so positions keep matching.
                for (int i = 0; i < labels.size(); i++) {
                    if (labels.get(i).length() > 0) {
                        shown.add(labels.get(i));
                        actions.add(listeners.get(i));
                    }
                }
                // Destructive entries come after every kept slot, so their positions continue from
                // the slotted count.
                shown.addAll(destructiveLabels);
                actions.addAll(destructiveListeners);
                builder.setItems(shown.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the position in the shown list, not the slot index. For
                        // example, with slot 0 empty, slot 1 "Report" and one destructive "Block",
                        // the list is ["Report", "Block"] and tapping Block passes which = 1.
                        DialogInterface.OnClickListener listener = actions.get(which);
                        if (listener != null) {
                            listener.onClick(dialog, which);
                        } else {
                            // An action without a listener still closes the dialog.
                            dialog.dismiss();
                        }
                    }
                });
            }
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, positiveListener);
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, negativeListener);
            }
            builder.setCancelable(cancelable);
            // Copied into the new builder because the colour can only be applied in its show(),
            // after the dialog exists.
            builder.positiveColor = positiveColor;
            return builder;
        }

        public AlertDialogBuilder build() {
            // Alias of create(); each call builds a new AlertDialogBuilder from the current
            // fields.
            return create();
        }

        public AlertDialog show() {
            // Builds and shows a new dialog each time, so calling show() twice opens two dialogs.
            return create().show();
        }
    }
}
