/*
 * Holds one chat line for display: a sender flag and the message text, both fixed at construction.
 */
package com.example.health_and_beauty.myutils;

/**
 * 一条聊天消息：i 为 1 表示自己发送的，其他值表示收到的。
 */
public class ChatBody {

    private int i;
    private String body;

    public ChatBody(int i, String body) {
        this.i = i;
        this.body = body;
    }

    public int getI() {
        return i;
    }

    public String getBody() {
        return body;
    }
}
