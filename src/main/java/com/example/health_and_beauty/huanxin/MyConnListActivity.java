/*
 * Lists every chat conversation known to the SDK and opens the chat screen for the tapped row.
 * Rows are rebuilt from the SDK's store on each resume, so returning from a chat shows its newest
 * message.
 */
package com.example.health_and_beauty.huanxin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.health_and_beauty.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表：每个会话一行（对方账号和最后一条消息），点击进入聊天。
 * list 指向正在显示的本页面（没有时为 null），收到新消息时 HomeActivity 调用 list.refresh()。
 */
public class MyConnListActivity extends Activity implements View.OnClickListener {
    public static MyConnListActivity list;

    RelativeLayout backLayout;
    ListView connListView;
    /**
     * ids and lists are parallel: index i of lists is the row shown, and index i of ids is the
     * account behind it, which is how a tapped position finds its conversation.
     */
    private List<String> ids = new ArrayList<>();
    private List<String> lists = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_conn_list);
        backLayout = (RelativeLayout) findViewById(R.id.back_layout_rl);
        connListView = (ListView) findViewById(R.id.myconnlist);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lists);
        connListView.setAdapter(adapter);
        backLayout.setOnClickListener(this);
        connListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyConnListActivity.this, Chat2Activity.class);
                intent.putExtra("userId", ids.get(position));
                // Passes the account id as the chat title as well.
                intent.putExtra("docNickName", ids.get(position));
                startActivity(intent);
            }
        });
        // Set only after the adapter exists, so a refresh() called through this field always has
        // an adapter to notify.
        list = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points at this instance, so destroying an older screen does not
        // drop a newer screen's registration.
        if (list == this) {
            list = null;
        }
        super.onDestroy();
    }

    public void refresh() {
        ids.clear();
        lists.clear();
        for (String id : EMClient.getInstance().chatManager().getConversationIds()) {
            List<EMMessage> messages = EMClient.getInstance().chatManager().getConversation(id);
            ids.add(id);
            // Example: for account "doc1" whose last message is "ok", the row is "doc1", a line
            // break, then "ok".
            lists.add(id + "\n" + messages.get(messages.size() - 1).getBody());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout_rl:
                finish();
                break;
            default:
                break;
        }
    }
}
