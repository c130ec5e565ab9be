/*
 * Builds a bottom input dialog for writing a comment or a reply, with an emoji panel, a translate
 * button and a send button, placed relative to an anchor view on screen. A Builder holds the
 * context, the two listeners, the chosen target language, and the most recently built dialog and
 * EditText. Each showCommentInput call builds a fresh dialog, wires all its listeners and returns
 * it without showing it. setSendListener and setScrollListener must be called first, because both
 * listeners are invoked directly. The Builder's context must be an Activity, since the background
 * tap handler casts it.
 */
package com.quadario.chatlive.libcenter.newsnotice.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.quadario.chatlive.biz2.translate.TranslateManager;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.translate.TranslateResponse;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.emoji.news.EmojiListener;
import com.quadario.chatlive.emoji.news.EmojiSpanFactory;
import com.quadario.chatlive.emoji.news.FaceEmojiLayout;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.util.KeyboardUtils;
import com.quadario.chatlive.util.StringUtils;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libuikit.adapter.LanguageAdapter;
import com.quadario.libuikit.dialog.LanguagePickerDialog;
import com.quadario.libuikit.dialog.VIPNormalDialog;

public class CommentInputDialog extends Dialog {

    public CommentInputDialog(@NonNull Context context) {
        super(context);
    }

    public CommentInputDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private Context context;
        /**
         * Holds the last language chosen in the picker; it starts empty and is handed back to the
         * picker as the preselected entry.
         */
        private String targetLang = "";
        /**
         * dialog and editText are replaced on every showCommentInput call, so clearInput and
         * translate always act on the latest dialog.
         */
        CommentInputDialog dialog;
        EditText editText;
        private SendListener sendListener;
        private ScrollListener scrollListener;

        public interface SendListener {
            void onSend(CommentInputDialog dialog, int flag, String content);
        }

        public interface ScrollListener {
            void onHeightChanged(int height);
        }

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Does nothing until a dialog has been built; focus is cleared before the text is emptied.
         */
        public void clearInput(){
            if (editText != null){
                editText.clearFocus();
                editText.setText("");
            }
        }

        /**
         * flag reaches SendListener as 0 when it is 0, and as 1 for any other value; a nick that
         * is not empty turns the hint into a reply prompt ending in ":".
         */
        public CommentInputDialog showCommentInput(View view, final int flag, String nick){

            // Measured before the dialog exists: the anchor's top in screen coordinates plus its
            // height, e.g. top 1200 and height 300 give 1500.
            final int bottom = getScreenY(view) + view.getHeight();
            dialog = new CommentInputDialog(context, R.style.InputDialog);
            View inputView = LayoutInflater.from(context).inflate(R.layout.pl_libcenter_dialog_input, null);

            dialog.setContentView(inputView);

            View scrollView = dialog.findViewById(R.id.input_scrollView);
            //点击空白处关闭输入框
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Acting only on ACTION_UP and always returning true consumes the whole
                    // gesture. With the keyboard up, the first tap only hides it; a later tap
                    // closes the dialog.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                        if (KeyboardUtils.isKeyboardShowing((Activity) context)){//键盘已显示
                            hideKeyboard(view);
                        }else {
                            dialog.dismiss();
                        }
                    }
                    return true;
                }
            });

            final ImageView translate = dialog.findViewById(R.id.iv_input_translate);
            // Starts disabled because the field is empty; afterTextChanged enables it once text
            // exists.
            translate.setEnabled(false);
            translate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserInfo userInfo = UserSessionManager.getInstance().getUserInfoLive().getValue();
                    // Only users with svip or vip equal to "1" get the language picker; everyone
                    // else gets the VIP dialog.
                    if ("1".equals(userInfo.svip) || "1".equals(userInfo.vip)) {
                        new LanguagePickerDialog.Builder(context)
                                .setListener(new LanguageAdapter.SelectListener() {
                                    @Override
                                    public void onSelect(View view, String lang) {
                                        targetLang = lang;
                                        // Sends the current trimmed text to be translated into the
                                        // language just picked; a successful result replaces the
                                        // field's contents.
                                        translate(targetLang, editText.getText().toString().trim());
                                    }
                                })
                                .setSelected(targetLang)
                                .build().show();
                    } else {
                        new VIPNormalDialog.Builder(context).create().show();
                    }
                }
            });
            final FaceEmojiLayout emojiLayout = dialog.findViewById(R.id.layout_emoji);
            emojiLayout.setonOperationListener(new EmojiListener() {
                @Override
                public void onBuyClick() {

                }

                @Override
                public void onGifSelected(String id) {

                }

                @Override
                public void onEmojiSelected(int index, String key) {
                    // Empty keys are ignored; otherwise the span built from this index and key is
                    // appended at the end of the text, not at the cursor.
                    if (!TextUtils.isEmpty(key)) {
                        SpannableString spannable = EmojiSpanFactory.create(context, index, key);
                        editText.append(spannable);
                    }
                }

                @Override
                public void onDeleteClick() {
                    int cursor = editText.getSelectionStart();
                    String input = editText.getText().toString();
                    if (cursor > 0) {
                        //光标前是表情代码时整段删除, 否则删除一个字符
                        int start = "]".equals(input.substring(cursor - 1)) ? input.lastIndexOf("[") : -1;
                        if (start >= 0) {
                            editText.getText().delete(start, cursor);
                        } else {
                            editText.getText().delete(cursor - 1, cursor);
                        }
                    }
                }
            });

            // Refreshing and then hiding means the panel is loaded but starts hidden, so the
            // dialog opens in keyboard mode.
            emojiLayout.refresh();
            emojiLayout.hide();

            ImageView smile = dialog.findViewById(R.id.iv_input_smile);
            smile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (emojiLayout.getVisibility() == View.VISIBLE) { //表情显示中, 点击切换为键盘
                        //表情切换键盘
                        emojiLayout.hide();
                        // After the panel is hidden, toggleSoftInput brings the keyboard back.
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    } else {//键盘显示中, 点击切换为表情
                        //键盘切换表情
                        View v = dialog.getWindow().peekDecorView();
                        if (null != v) {
                            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }

                        emojiLayout.show();
                    }
                }
            });

            editText = dialog.findViewById(R.id.et_comment);
            if (!TextUtils.isEmpty(nick)) {
                editText.setHint(context.getString(R.string.notice_comment_reply).concat(nick).concat(":"));
            }
            //键盘弹出
            editText.requestFocus();
            editText.setFocusable(true);

            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Touching the field closes the emoji panel. Returning false lets the EditText
                    // still handle the touch, placing the cursor and showing the keyboard.
                    emojiLayout.hide();
                    editText.requestFocus();
                    return false;
                }
            });

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Enabled state and icon follow whether the field holds any character,
                    // whitespace included, while sending uses a blank check.
                    if (editText.getText().length() > 0){
                        translate.setEnabled(true);
                        translate.setImageResource(R.drawable.notice_trans_press);
                    }else {
                        translate.setEnabled(false);
                        translate.setImageResource(R.drawable.notice_trans);
                    }
                }
            });

            View sendTab = dialog.findViewById(R.id.iv_comment_send);
            sendTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Blank or whitespace-only text sends nothing and leaves the dialog open;
                    // after a send, the keyboard is hidden before the dialog is dismissed.
                    if (!StringUtils.isBlank(editText.getText().toString())) {
                        if (flag == 0) {
                            sendListener.onSend(dialog, 0, editText.getText().toString());
                        }else {
                            sendListener.onSend(dialog, 1, editText.getText().toString());
                        }
                        hideKeyboard(editText);
                        dialog.dismiss();
                    }
                }
            });

            // The 300 ms delay lets the dialog lay out before its input row is measured. The
            // listener receives the anchor's bottom minus the input row's top, e.g. 1500 - 1200 =
            // 300.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayout commentInput = dialog.findViewById(R.id.ll_comment_input);
                    int screenY = getScreenY(commentInput);       //输入框在屏幕上的位置
                    scrollListener.onHeightChanged(bottom - screenY);     //滚动监听器
                }
            }, 300);

            return dialog;
        }

        /**
         * getLocationOnScreen fills x then y, so index 1 is the view's top edge in screen
         * coordinates.
         */
        private int getScreenY(View view) {
            int[] t = new int[2];
            view.getLocationOnScreen(t);
            return t[1];
        }

        public void setSendListener(SendListener sendListener) {
            this.sendListener = sendListener;
        }

        public void setScrollListener(ScrollListener scrollListener) {
            this.scrollListener = scrollListener;
        }

        /**
         * Static, so it works from any view's context; it is skipped if the input method service
         * is unavailable.
         */
        public static void hideKeyboard(View v) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏键盘
            }
        }

        private void translate(String type, String text){
            TranslateManager.getInstance().translate(null, text, type, new ResultListener<TranslateResponse>() {
                @Override
                public void onSuccess(String msgTag, TranslateResponse result) {
                    if(editText != null){
                        // The whole field is replaced by the translation, with the cursor moved to
                        // its end; on error the text stays as it was and a toast is shown instead.
                        editText.setText(result.data.trans);
                        editText.setSelection(result.data.trans.length());
                    }
                }

                @Override
                public void onError(String msgTag, String failCode, String errorMsg) {
                    ToastUtils.show(context, context.getString(R.string.tran_error));
                }
            });
        }

    }

}
