/*
 * Shows a centered dialog that lists say-hello phrases in the user's language and reports the one
 * tapped. The constructor takes MessageViewModel from the hosting activity. onCreate inflates the
 * content, sizes the window and wires the list and its click handler. It then registers an
 * observer on sayHelloResult before asking the model to load through sayHello. Each result picks
 * the phrase list for the session language, copies it and replaces the adapter's data. A tap goes
 * to the listener set through setListener, and then the dialog closes.
 */
package com.quadario.main.message.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.biz2.model.chat.SayHelloModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.util.DisplayUtils;
import com.quadario.main.R;
import com.quadario.main.message.view.adapter.SayHelloAdapter;
import com.quadario.main.message.viewmodel.MessageViewModel;

import java.util.ArrayList;
import java.util.List;

public class SayHelloDialog extends Dialog {

    private Context context;
    private OnSayHelloListener listener;
    private RecyclerView recyclerView;
    private SayHelloAdapter adapter;
    private MessageViewModel viewModel;

    public interface OnSayHelloListener {
        void onSayHelloClick(String item);
    }

    public SayHelloDialog(Context context) {
        super(context, R.style.commenDialogStyle);
        this.context = context;
        // The cast requires a FragmentActivity context; the model is scoped to that activity, so
        // this dialog uses the same MessageViewModel instance as other code in the activity.
        viewModel = ViewModelProviders.of((FragmentActivity) context).get(MessageViewModel.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.wa_libmain_say_hello_dialog, null);
        setContentView(root);

        configureWindow();
        initRecyclerView(root);
        setupAdapterListener();
        observeSayHello();
    }

    private void configureWindow() {
        Window window = getWindow();
        //去除Dialog内边距
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();

        // The window is 80% of the screen width and 30% of its height, truncated to int: a 1080 by
        // 1920 screen gives 864 by 576.
        lp.width = (int) (DisplayUtils.getScreenWidth(context) * 0.8);
        lp.height = (int) (DisplayUtils.getScreenHeight(context) * 0.3);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.getDecorView().setBackgroundResource(R.drawable.corner_circle_say_hello_bg);
    }

    private void initRecyclerView(View root) {
        recyclerView = root.findViewById(R.id.shortcutReplyRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SayHelloAdapter(context, R.layout.wa_libmain_say_hello_item);
        recyclerView.setAdapter(adapter);
    }

    private void setupAdapterListener() {
        adapter.setListener(new SayHelloAdapter.HelloClickListener() {
            @Override
            public void onHelloClick(String si) {
                // Without a listener the tap is ignored and the dialog stays open; otherwise the
                // phrase is delivered first, then the dialog is dismissed.
                if (listener == null) {
                    return;
                }
                listener.onSayHelloClick(si);
                dismiss();
            }
        });
    }

    private void observeSayHello() {
        // The activity is the lifecycle owner, so the observer follows the activity's lifecycle
        // rather than the dialog's.
        viewModel.sayHelloResult.observeEvent((FragmentActivity) context, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleSayHello((SayHelloModel) o);
            }

            public void handleSayHello(SayHelloModel shm) {
                // A missing result or missing data leaves the list as it was.
                if (shm == null) {
                    return;
                }
                if (shm.data == null) {
                    return;
                }
                //用户已经设置语言
                String currentLanguage = (String) UserSessionManager.getInstance().getRepository().getLanguage().getValue();
                // Language codes are matched exactly; a null code, or any code outside the nine
                // checked, falls through to the English list.
                if ("zh".equals(currentLanguage)) {
                    updateList(shm.data.zh);
                } else if ("zhtw".equals(currentLanguage)) {//繁体
                    updateList(shm.data.zhtw);
                } else if ("en".equals(currentLanguage)) {//英语
                    updateList(shm.data.en);
                } else if ("ja".equals(currentLanguage)) {//日本
                    updateList(shm.data.ja);
                } else if ("ko".equals(currentLanguage)) {//韩语
                    updateList(shm.data.ko);
                } else if ("ru".equals(currentLanguage)) {//俄语
                    updateList(shm.data.ru);
                } else if ("th".equals(currentLanguage)) {//泰语
                    updateList(shm.data.th);
                } else if ("vi".equals(currentLanguage)) {//越南
                    updateList(shm.data.vi);
                } else if ("ar".equals(currentLanguage)) {//阿拉伯语
                    updateList(shm.data.ar);
                } else {
                    updateList(shm.data.en);
                }
            }
        });
        // The request is sent only after the observer is registered, so the observer is in place
        // when the result is posted.
        viewModel.sayHello();
    }

    public void setListener(OnSayHelloListener listener) {
        this.listener = listener;
    }

    //需要拷贝一次
    private List<String> copyList(List<String> list) {
        // Returns a new list each time: null or empty input gives an empty list, so the adapter
        // never receives null and never holds the model's own list instance.
        List<String> copy = new ArrayList<>();
        if (list == null || list.size() <= 0) {
            return copy;
        }
        copy.addAll(list);
        return copy;
    }

    //刷新
    private void updateList(List<String> list) {
        adapter.setNewData(copyList(list));
    }

}
