/*
 * Wraps the reply's conversations as one list of Conversation objects; it holds no status or
 * paging fields.
 */
package com.norlalio.teacher.reponse_objects;

import com.norlalio.teacher.model.Conversation;

import java.util.ArrayList;

/**
 * Reply listing conversations.
 */
public class ConversationResponse {

    private ArrayList<Conversation> conversationList;

    public ArrayList<Conversation> getConversationList() {
        return conversationList;
    }
}
