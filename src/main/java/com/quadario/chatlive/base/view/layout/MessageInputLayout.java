/*
 * Abstract chat input bar for a live room, used to send normal, floating or private messages with
 * an optional translation language. Construction runs the subclass's setupLayout, then fetches the
 * IM view model, inflates the layout, wires the views and binds observers. Commands posted to
 * controllerViewModel.uiCommands open the input box in a mode and raise the keyboard. The send
 * button dispatches the text by inputMode to one of three IMViewModel calls. Touches on the layout
 * or message list, and isReady, all close the box through hidePanel. The keyboard/panel linkage is
 * attached when the view is attached to the window and detached when it is removed.
 */
package com.quadario.chatlive.base.view.layout;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.view.tab.InputEvent;
import com.quadario.chatlive.base.viewmodel.BaseControllerViewModel;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.live.UserCardModel;
import com.quadario.chatlive.live.view.layout.FloatMsgContainerLayout;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.layout.ReadyChecker;
import com.quadario.chatlive.util.StringUtils;
import com.quadario.libuikit.adapter.LanguageAdapter;
import com.quadario.libuikit.dialog.LanguageDialog;
import com.quadario.storage.AppPreferences;
import com.quadario.storage.StorageKey;

public abstract class MessageInputLayout extends RelativeLayout implements View.OnClickListener, ReadyChecker {
    public static final int MODE_NORMAL = 1;//普通消息
    public static final int MODE_FLOAT = 2;//浮窗消息
    public static final int MODE_PRIVATE = 3;
    /**
     * The uiCommands observer turns this mode into MODE_NORMAL or MODE_FLOAT, and the text watcher
     * treats it like a normal draft.
     */
    public static final int MODE_TRANSLATE = 4;

    protected BaseControllerViewModel controllerViewModel;
    protected IMViewModel imViewModel;

    private EditText inputEditText;
    private Button sendButton;
    private ImageView normalMsgIcon, floatMsgIcon;
    private FloatMsgContainerLayout floatMsgContainer;
    private KPSwitchPanelLinearLayout panelView;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private LinearLayout msgContainer;
    private View translateTip;


    private View internalLayout;

    /**
     * Remembers which of the two icons was last chosen, so MODE_NORMAL and MODE_TRANSLATE commands
     * reopen in that mode.
     */
    private boolean floatMode = false;//是否是浮窗模式
    /**
     * Written by the icons and by uiCommands, and read by the send button and the text watcher.
     */
    public int inputMode = MODE_NORMAL;//输入模式

    /**
     * Rewritten after every edit according to inputMode; clearInput resets both drafts.
     */
    private String normalDraft = "";
    private String floatDraft = "";
    /**
     * Language text picked in the dialog. It is sent with normal and floating messages, passed
     * back to the dialog as the current choice, and kept across sends because clearInput does not
     * reset it.
     */
    private String translatedText = "";
    /**
     * Bound to the main looper so the delayed card load runs on the UI thread;
     * onDetachedFromWindow clears it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    public MessageInputLayout(Context context) {
        this(context, null);
    }

    public MessageInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs first in init, before the inflate and before any field is set. bindObservers reads
     * controllerViewModel, so it must be non-null once this returns.
     */
    public abstract void setupLayout(Context context);

    private void init(Context context) {
        setupLayout(context);
        // The context must be a FragmentActivity.
        imViewModel = ViewModelHelper.getViewModel((FragmentActivity) context, IMViewModel.class);
        inflate(context, R.layout.pl_stream_layout_sendmessage, this);
        initViews(context);
        bindObservers(context);
    }


    private void bindObservers(final Context context) {
        // The context doubles as the LifecycleOwner. Each rejection event opens the
        // insufficient-balance dialog.
        imViewModel.joinRejected.observeEvent((LifecycleOwner) context, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                showNoSufficientDialog();
            }
        });

        controllerViewModel.uiCommands.observeData((LifecycleOwner) context, new Observer<InputEvent>() {
            @Override
            public void onChanged(@Nullable InputEvent inputEvent) {
                // Example: with the float icon chosen, a translate command with data "hi" gives
                // inputMode MODE_FLOAT and fills the field with "hi". Other modes, such as
                // private, are used as given.
                if (inputEvent.mode == MODE_NORMAL) {
                    inputMode = floatMode ? MODE_FLOAT : MODE_NORMAL;
                } else if (inputEvent.mode == MODE_TRANSLATE) {
                    inputMode = floatMode ? MODE_FLOAT : MODE_NORMAL;
                    if (inputEvent.data != null) {
                        // setText fires afterTextChanged, so the supplied text also becomes the
                        // draft for the resolved mode.
                        inputEditText.setText((String) inputEvent.data);
                    }
                } else {
                    inputMode = inputEvent.mode;
                }
                msgContainer.setVisibility(VISIBLE);
                // Posts true while the box is open; hidePanel posts false.
                imViewModel.forbidResult.postData(true);
                KeyboardUtil.showKeyboard(inputEditText);
            }
        });
        // The user card is loaded 500 ms after construction. The translate button reads that card,
        // and detach removes the load if it has not run yet.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                controllerViewModel.loadUserCard(controllerViewModel.getRoomId());
            }
        }, 500);
    }

    private void initViews(Context context) {
        internalLayout = findViewById(R.id.internal_layout);

        normalMsgIcon = findViewById(R.id.iv_normal_msg_1);
        floatMsgIcon = findViewById(R.id.iv_float_msg_2);
        panelView = findViewById(R.id.panelView);
        msgContainer = findViewById(R.id.ll_msg_container);
        floatMsgContainer = findViewById(R.id.float_msg_container);
        inputEditText = findViewById(R.id.room_message_input);
        sendButton = findViewById(R.id.room_message_sent);
        translateTip = findViewById(R.id.msg_translate_tip);

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits in MODE_PRIVATE are stored in neither draft.
                if (inputMode == MODE_NORMAL || inputMode == MODE_TRANSLATE) {
                    normalDraft = inputEditText.getText().toString();
                } else if (inputMode == MODE_FLOAT)
                    floatDraft = inputEditText.getText().toString();
            }
        });

        // Returning false lets the touch continue normally; it only closes an open input box
        // first.
        internalLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (msgContainer.getVisibility() == View.VISIBLE) {
                    hidePanel();
                }
                return false;
            }
        });

        findViewById(R.id.room_message_list).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (msgContainer.getVisibility() == View.VISIBLE) {
                    hidePanel();
                }
                return false;
            }
        });
        sendButton.setOnClickListener(this);
        panelView.setIgnoreRecommendHeight(true);
        findViewById(R.id.iv_translate).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card loads later and may fail; until then no language is preferred.
                UserCardModel.DataBean card = controllerViewModel.userCard.getData();
                // Stores the flag on the first tap, so the tip check during setup keeps the tip
                // hidden afterwards.
                AppPreferences.getInstance()
                        .putBoolean(StorageKey.LIVE_MSG_TRANSLATE_TIP, true);
                translateTip.setVisibility(View.GONE);
                hidePanel();
                new LanguageDialog.Builder(getContext()).setOnLanguageSelectedListener(new LanguageAdapter.OnLanguageSelectedListener() {
                    @Override
                    public void onLanguageSelected(View view, String text) {
                        translatedText = text;
                        // Posting defers the command until after the dialog callback. The
                        // MODE_NORMAL event then reopens the input in the last chosen mode.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                controllerViewModel.uiCommands.postData(new InputEvent(MODE_NORMAL, null));
                            }
                        });
                    }
                })
                        .setLanguages(translatedText,
                                card == null ? null : card
                                        .getUinfo()
                                        .getLanguage())
                        .create()
                        .show();
            }
        });
        // The tip shows until a tap on the translate button has stored the flag as true.
        if (!AppPreferences.getInstance()
                .getBoolean(StorageKey.LIVE_MSG_TRANSLATE_TIP)) {
            translateTip.setVisibility(View.VISIBLE);
        }
    }

    public void clearInput() {
        normalDraft = "";
        floatDraft = "";
        inputEditText.setText("");
    }

    @Override
    public void onClick(View v) {
        //send msg
        if (v.getId() == R.id.room_message_sent) {
            String msg = inputEditText.getText().toString();
            // Empty text or text longer than 60 characters shows a toast and keeps the text. For
            // example, 60 characters are sent and 61 are rejected.
            if (StringUtils.isEmpty((CharSequence) msg)) {
                Toast.makeText(getContext(), R.string.message_room_chat_empty, Toast.LENGTH_SHORT).show();
            } else if (msg.length() > 60) {
                Toast.makeText(getContext(), R.string.message_room_chat_60, Toast.LENGTH_SHORT).show();
            } else {
                switch (inputMode) {
                    case MODE_NORMAL:
                        imViewModel.sendRoomMessage(msg, translatedText);
                        break;
                    case MODE_FLOAT:
                        // Floating messages also carry the float container's message id along with
                        // the translation language.
                        imViewModel.joinRoomWithPassword(msg, floatMsgContainer.getMsgID(), translatedText);
                        break;
                    case MODE_PRIVATE:
                        imViewModel.deleteMessage(msg);
                        break;
                }
                // Resets the field and both drafts but not the chosen language.
                clearInput();
            }
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Setup view linkage manager
        globalLayoutListener = KeyboardUtil.attach((Activity) getContext(), panelView, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean visible) {

            }
        });

        // Either icon switches between the panel and the keyboard.
        KPSwitchConflictUtil.SwitchClickListener switchClickListener = new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(View newFocusView, boolean show) {
                int viewId = newFocusView.getId();

                // Each icon sets inputMode and floatMode together and swaps the selected and
                // unselected images.
                if (viewId == R.id.iv_normal_msg_1) {
                    inputMode = MODE_NORMAL;
                    floatMode = false;

                    normalMsgIcon.setImageResource(R.drawable.icon_normal_msg_selected);
                    floatMsgIcon.setImageResource(R.drawable.icon_float_msg_unselected);

                } else if (viewId == R.id.iv_float_msg_2) {
                    inputMode = MODE_FLOAT;
                    floatMode = true;
                    normalMsgIcon.setImageResource(R.drawable.icon_normal_msg_unselected);
                    floatMsgIcon.setImageResource(R.drawable.icon_float_msg_selected);
                }
            }
        };
        // Both icons share one listener and toggle the same panel against the same input field.
        KPSwitchConflictUtil.attach(panelView, normalMsgIcon, inputEditText, switchClickListener);
        KPSwitchConflictUtil.attach(panelView, floatMsgIcon, inputEditText, switchClickListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the delayed card load if the view leaves the window first.
        handler.removeCallbacksAndMessages(null);
        KeyboardUtil.detach((Activity) getContext(), globalLayoutListener);
    }

    /**
     * Cancel only dismisses; OK opens the account screen and then dismisses.
     */
    public void showNoSufficientDialog() {
        com.zhihu.matisse.dialog.ConfirmDialog.Builder builder = new
                com.zhihu.matisse.dialog.ConfirmDialog.Builder(getContext());
        builder.setTitle(R.string.no_sufficient);
        // The dialog has a title and no message body.
        builder.setMessage((String) null);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppRouter.openMyAccount();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public boolean isReady() {
        if (msgContainer.getVisibility() == View.VISIBLE) {
            hidePanel();
            return true;
        }
        return false;
    }

    /**
     * Every close path comes here: it hides the container, the panel and the keyboard, and posts
     * forbidResult false to mirror the true posted on open.
     */
    private void hidePanel() {
        msgContainer.setVisibility(GONE);
        KPSwitchConflictUtil.hidePanelAndKeyboard(panelView);
        KeyboardUtil.hideKeyboard(inputEditText);
        imViewModel.forbidResult.postData(false);
    }
}
