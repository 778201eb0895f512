/*
 * Shows a one-to-one chat, rebuilding a text list of the whole conversation with one account from
 * the chat SDK's store whenever something changes. refresh() is the only place the list is built.
 * It runs on create, on resume, after each send and on every incoming message; incoming messages
 * arrive through a listener that is registered only between onResume and onPause.
 */
package com.example.health_and_beauty.huanxin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.health_and_beauty.R;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 与医生聊天：extras userId（医生的聊天账号）、docNickName（标题）。
 * 列出与该账号的全部消息，发送后和收到新消息时刷新。
 */
public class Chat2Activity extends Activity implements View.OnClickListener {
    TextView titleTextView;
    ListView messageListView;
    EditText sendEditText;
    Button sendButton;
    private String userId;
    private String docNickName;
    /**
     * Backs the adapter directly, so refresh() clears and refills it in place and then notifies
     * the adapter.
     */
    private List<String> lists = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * Any received message, whether from this conversation or another, triggers a full refresh.
     * runOnUiThread keeps the adapter update on the UI thread, whichever thread the SDK calls
     * from.
     */
    EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_chat);
        userId = getIntent().getStringExtra("userId");
        docNickName = getIntent().getStringExtra("docNickName");

        titleTextView = (TextView) findViewById(R.id.title_bar);
        messageListView = (ListView) findViewById(R.id.message_list);
        sendEditText = (EditText) findViewById(R.id.et_sendmessage);
        sendButton = (Button) findViewById(R.id.btn_send);
        titleTextView.setText(docNickName);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lists);
        messageListView.setAdapter(adapter);
        sendButton.setOnClickListener(this);
        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so the listener never outlives the visible
        // screen; the refresh picks up messages that arrived while the screen was paused.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        refresh();
    }

    @Override
    protected void onPause() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // Input that is empty after trimming, including input of only spaces, is ignored
                // and nothing is sent.
                String content = sendEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                sendEditText.setText("");
                EMClient.getInstance().chatManager().sendMessage(
                        new EMMessage(EMClient.getInstance().getCurrentUser(), userId, content));
                refresh();
                break;
            default:
                break;
        }
    }

    // 我发的显示“我：”，对方发的显示对方昵称
    private void refresh() {
        // Example: with userId "doc1" and docNickName "Nick", a message from "doc1" with body "hi"
        // becomes "Nick：hi"; a message from any other sender gets the "我" label.
        lists.clear();
        for (EMMessage message : EMClient.getInstance().chatManager().getConversation(userId)) {
            String name = userId.equals(message.getFrom()) ? docNickName : "我";
            lists.add(name + "：" + message.getBody());
        }
        adapter.notifyDataSetChanged();
        // Scrolls to the newest message, which is the last row.
        messageListView.setSelection(lists.size() - 1);
    }
}
