/*
 * Holds one message exchange: the sent text and template name, the sender and receiver as
 * ConversationParticipant objects, and the receiver's reply with its read, reply and seen markers.
 * Every flag and date is a String, so state checks compare text. The class is Serializable, and
 * Java serialization then also requires ConversationParticipant to be Serializable whenever From
 * or To is non-null.
 */
package com.norlalio.teacher.model;

import java.io.Serializable;

public class Conversation implements Serializable {

    private String ConversationID;
    private String BranchID;
    private String TemplateName;
    private String ConversationText;
    /**
     * These markers are plain text and are not tied to ReplyDate, SeenReceiverDate or
     * SeenReplyDate, so each marker and date has to be set through its own setter.
     */
    private String ReadByReceiver;
    private String RepliedByReceiver;
    private String ReceiverReply;
    private String ReplyDate;
    private String ReadReply;
    private String CreatedOn;
    /**
     * From and To share the ConversationParticipant type; their getters return the stored objects
     * themselves, so changes made through them affect this conversation.
     */
    private ConversationParticipant From;
    private ConversationParticipant To;
    private String ReceivedDate;
    private String SeenReceiverDate;
    private String SeenReplyDate;

    /**
     * A String like the other flags rather than a boolean.
     */
    private String IsNew;

    public String getReceivedDate() {
        return ReceivedDate;
    }

    public void setReceivedDate(String receivedDate) {
        ReceivedDate = receivedDate;
    }

    public String getConversationID() {
        return ConversationID;
    }

    public void setConversationID(String ConversationID) {
        this.ConversationID = ConversationID;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String BranchID) {
        this.BranchID = BranchID;
    }

    public String getTemplateName() {
        return TemplateName;
    }

    public void setTemplateName(String TemplateName) {
        this.TemplateName = TemplateName;
    }

    public String getConversationText() {
        return ConversationText;
    }

    public void setConversationText(String ConversationText) {
        this.ConversationText = ConversationText;
    }

    public String getReadByReceiver() {
        return ReadByReceiver;
    }

    public void setReadByReceiver(String ReadByReceiver) {
        this.ReadByReceiver = ReadByReceiver;
    }

    public String getRepliedByReceiver() {
        return RepliedByReceiver;
    }

    public void setRepliedByReceiver(String RepliedByReceiver) {
        this.RepliedByReceiver = RepliedByReceiver;
    }

    public String getReceiverReply() {
        return ReceiverReply;
    }

    public void setReceiverReply(String ReceiverReply) {
        this.ReceiverReply = ReceiverReply;
    }

    public String getReplyDate() {
        return ReplyDate;
    }

    public void setReplyDate(String ReplyDate) {
        this.ReplyDate = ReplyDate;
    }

    public String getReadReply() {
        return ReadReply;
    }

    public void setReadReply(String ReadReply) {
        this.ReadReply = ReadReply;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String CreatedOn) {
        this.CreatedOn = CreatedOn;
    }

    public ConversationParticipant getFrom() {
        return From;
    }

    public void setFrom(ConversationParticipant From) {
        this.From = From;
    }

    public ConversationParticipant getTo() {
        return To;
    }

    public void setTo(ConversationParticipant To) {
        this.To = To;
    }

    public String getIsNew() {
        return IsNew;
    }

    public void setIsNew(String isNew) {
        IsNew = isNew;
    }

    public String getSeenReceiverDate() {
        return SeenReceiverDate;
    }

    public void setSeenReceiverDate(String seenReceiverDate) {
        SeenReceiverDate = seenReceiverDate;
    }

    public String getSeenReplyDate() {
        return SeenReplyDate;
    }

    public void setSeenReplyDate(String seenReplyDate) {
        SeenReplyDate = seenReplyDate;
    }

    @Override
    public String toString() {
        // Builds one line from all sixteen fields, with ReceivedDate, the seen dates and IsNew
        // placed after From and To. String values are quoted, while From and To are inserted
        // without quotes through their own toString, so a missing participant prints as null.
        return "Conversation{" +
                "ConversationID='" + ConversationID + '\'' +
                ", BranchID='" + BranchID + '\'' +
                ", TemplateName='" + TemplateName + '\'' +
                ", ConversationText='" + ConversationText + '\'' +
                ", ReadByReceiver='" + ReadByReceiver + '\'' +
                ", RepliedByReceiver='" + RepliedByReceiver + '\'' +
                ", ReceiverReply='" + ReceiverReply + '\'' +
                ", ReplyDate='" + ReplyDate + '\'' +
                ", ReadReply='" + ReadReply + '\'' +
                ", CreatedOn='" + CreatedOn + '\'' +
                ", From=" + From +
                ", To=" + To +
                ", ReceivedDate='" + ReceivedDate + '\'' +
                ", SeenReceiverDate='" + SeenReceiverDate + '\'' +
                ", SeenReplyDate='" + SeenReplyDate + '\'' +
                ", IsNew='" + IsNew + '\'' +
                '}';
    }
}
