/*
 * Shows one conversation passed in the intent: the opening message, the receiver's reply if there
 * is one, and whether each has been seen. On opening, the viewer's role decides what gets marked
 * read. The sender marks an unread reply and the receiver marks an unread message, on the server
 * when online or only in the local ConversationDB row otherwise. The receiver can send a reply
 * while none exists; the bottom bar is hidden while it is in flight and shown again if it fails.
 * Local updates rewrite the Conversation JSON stored in that row, set a need-sync flag and set
 * RESULT_OK for the caller.
 */
package com.norlalio.teacher.activities;

import com.norlalio.teacher.BuildConfig;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.norlalio.teacher.R;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.db.domain.ConversationDB;
import com.norlalio.teacher.model.Conversation;
import com.norlalio.teacher.reponse_objects.StatusResponse;
import com.norlalio.teacher.util.DateUtils;
import com.norlalio.teacher.util.GlobalFunctions;
import com.norlalio.teacher.util.KeyBoardHandler;
import com.norlalio.teacher.util.NetworkRequestUtil;
import com.norlalio.teacher.util.VolleyCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationDetailsActivity extends AppBaseActivity {

    private static final String TAG = ConversationDetailsActivity.class.getSimpleName();
    private Button buttonSend;
    private KeyBoardHandler keyBoardHandler;
    private EditText editTextReply;
    /**
     * Bottom bar whose visibility decides whether the user can reply, so every send path either
     * hides or restores it.
     */
    private RelativeLayout relativeLayoutBtm;
    private NetworkRequestUtil requestUtil;
    private TextView tvReadReplyStatus,textViewInitiatorReply, textViewReplierReply, textViewReplierMsgTime, textViewInitiatorMsgTime, tvMessageStatus;
    private CircularImageView imageViewInitiator, imageViewReplier;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_conversation_details);
        requestUtil= new NetworkRequestUtil(this);
        setUpToolbar();
        setUpView();
    }

    private void setUpToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_conversation_details);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }

        }

        return super.onOptionsItemSelected(item);
    }

    private void setUpView() {
        RelativeLayout rootView = findViewById(R.id.rootLayout);
        // Created here, before bindData, because sendLogic and onPause use it to show and hide the
        // keyboard for this root layout.
        keyBoardHandler = new KeyBoardHandler(this, rootView);
        buttonSend = findViewById(R.id.send);
        imageViewInitiator = findViewById(R.id.initiator_pick);
        imageViewReplier = findViewById(R.id.replyer_pick);
        textViewInitiatorReply = findViewById(R.id.initiator_reply);
        textViewReplierReply = findViewById(R.id.replyer_reply);
        textViewInitiatorMsgTime = findViewById(R.id.time_textView_initiator);
        tvMessageStatus= findViewById(R.id.tvMessageStatus);
        tvReadReplyStatus = findViewById(R.id.tvReadReplyStatus);
        textViewReplierMsgTime = findViewById(R.id.time_textView_replyer);
        editTextReply = findViewById(R.id.edittext_reply);
        relativeLayoutBtm = findViewById(R.id.btm_layout);
        bindData();
    }

    //Binds data to view .
    private void bindData() {
        // Callers must put a Conversation under this key, because every step below dereferences
        // it.
        final Conversation conversationDto = (Conversation) getIntent().getSerializableExtra("conversation_extra_flag");
        String flag = getIntent().getStringExtra("image_extra_con");
        String ID = MyApplication.getInstance().getFromSharedPreference("user_ID");
        //Marks the conversation as read: the message by its receiver, the reply by its sender
        boolean isSender = conversationDto.getFrom().getID().equalsIgnoreCase(ID);
        // Example: a sender opening a conversation with RepliedByReceiver YES and ReadReply NO
        // passes isSender true, so the reply is marked read; a receiver opening one with
        // ReadByReceiver NO passes false, so the message is marked read. All flag comparisons
        // ignore case.
        if(isSender ? conversationDto.getRepliedByReceiver().equalsIgnoreCase("YES") && conversationDto.getReadReply().equalsIgnoreCase("NO")
                : conversationDto.getReadByReceiver().equalsIgnoreCase("NO")) {
            if (MyApplication.getInstance().isConnectedToNetwork(this)) {
                updateReadStatus(conversationDto.getConversationID(),isSender);
            } else {
                // Offline, only the local row changes, and it is flagged for sync because the
                // server has not been told.
                updateReadStatusInDB(conversationDto.getConversationID(),true,isSender);
            }
        }

        //Shows seen status of the message
        if(conversationDto.getReadByReceiver().equalsIgnoreCase("YES")){
            // The output pattern itself ends with the closing parenthesis, so the label reads like
            // "( seen @dd MMM, yyyy hh:mm)".
            tvMessageStatus.setTextColor(Color.parseColor("#00B0FF"));
            tvMessageStatus.setText("( seen @"+ GlobalFunctions.formatDate(conversationDto.getSeenReceiverDate()
                    .toString(),"yyyy-MM-dd hh:mm", "dd MMM, yyyy hh:mm)"));
        }else{
            tvMessageStatus.setText("( not seen yet )");
            tvMessageStatus.setTextColor(Color.parseColor("#A9A9A9"));
        }

        //Shows seen status of the reply
        if(conversationDto.getReadReply().equalsIgnoreCase("YES")){
            tvReadReplyStatus.setTextColor(Color.parseColor("#00B0FF"));
            tvReadReplyStatus.setText("( seen @ " + GlobalFunctions.formatDate(conversationDto.getSeenReplyDate()
                   .toString(),"yyyy-MM-dd hh:mm", "dd MMM, yyyy hh:mm)"));
        }else{
            tvReadReplyStatus.setText("( not seen yet )");
            tvReadReplyStatus.setTextColor(Color.parseColor("#A9A9A9"));
        }

        // Only the flag "Student", in any case, shows the initiator picture; any other or missing
        // flag shows the replier picture, since equalsIgnoreCase on the literal accepts null.
        if ("Student".equalsIgnoreCase(flag)) {
            imageViewReplier.setVisibility(View.GONE);
            imageViewInitiator.setVisibility(View.VISIBLE);
        } else {
            imageViewInitiator.setVisibility(View.GONE);
            imageViewReplier.setVisibility(View.VISIBLE);
        }
        MyApplication.getInstance().getFromSharedPreference("UER_ROLE");
        // Once a reply exists the input bar is hidden for everyone; before that, only a user who
        // is not the sender sees it.
        if (conversationDto.getRepliedByReceiver().equalsIgnoreCase("YES")) {
            relativeLayoutBtm.setVisibility(View.GONE);
            findViewById(R.id.repley_card).setVisibility(View.VISIBLE);
        } else {
            if(conversationDto.getFrom().getID().equalsIgnoreCase(ID)){
                relativeLayoutBtm.setVisibility(View.GONE);
            }else {
                relativeLayoutBtm.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.repley_card).setVisibility(View.GONE);
        }
        // Both times pass through DateUtils.getSeenDate and are shown in the same pattern as the
        // seen labels, without the parenthesis.
        textViewInitiatorMsgTime.setText(GlobalFunctions.formatDate(DateUtils.getSeenDate(conversationDto.getCreatedOn()).toString(),"dd-MMM-yyyy hh:mm","dd MMM, yyyy hh:mm"));
        textViewReplierMsgTime.setText(GlobalFunctions.formatDate(DateUtils.getSeenDate(conversationDto.getReplyDate()).toString(),"dd-MMM-yyyy hh:mm","dd MMM, yyyy hh:mm"));
        textViewReplierReply.setText(conversationDto.getReceiverReply());
        textViewInitiatorReply.setText(conversationDto.getConversationText());
        // The listener captures this conversation's ID, so each send targets the conversation on
        // screen.
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendLogic(conversationDto.getConversationID());
            }
        });
    }

    //Validates reply and sends it to server
    private void sendLogic(String conversationId) {
        // The shake animation is built on every tap; its end listener reopens the keyboard so the
        // user can type again after an empty reply is rejected.
        final Animation myAnim = AnimationUtils.loadAnimation(ConversationDetailsActivity.this, R.anim.shake_animation);
        myAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                keyBoardHandler.showKeyboard();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Invalid input hides the keyboard first so the shake is visible, and onAnimationEnd
        // brings the keyboard back.
        if(!validateFields()){
            keyBoardHandler.hideKeyboard();
             editTextReply.startAnimation(myAnim);
        }else{
            sendReplyToServer(editTextReply.getText().toString(), conversationId);
            keyBoardHandler.hideKeyboard();
            // Hiding the bar right after sending blocks a second send while the request runs;
            // sendReplyToServer shows it again on a server error or a failed request.
            relativeLayoutBtm.setVisibility(View.GONE);
        }
    }

    //Sets read status of the conversation on server
    private void updateReadStatus(final String id, final boolean isReadReply) {

        // The request carries only the user, token and conversation ID; isReadReply only decides
        // which flag the local copy gets once the server answers.
        try {
            JSONObject params = new JSONObject();
            params.put("UserID",MyApplication.getInstance().getFromSharedPreference("user_ID"));
            params.put("userToken",MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            params.put("ConversationMessageId",id);

            printLog("Teacher Id:" + MyApplication.getInstance().getFromSharedPreference("user_ID"));
            printLog("Id:" + id);

            NetworkRequestUtil requestUtil = new NetworkRequestUtil(this);
            requestUtil.postData(BuildConfig.BASE_URL + "/conversation/UpdateConversationReadStatus", params, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    if (result != null) {
                        printLog("Read Reply" + result.toString());
                        StatusResponse response = new Gson().fromJson(result.toString(), StatusResponse.class);
                        if (response != null) {
                            // Status "0" is success, so the local row is saved as synced. Any
                            // other status still marks it read locally but flags it for sync, and
                            // a network error leaves the local row untouched.
                            if (response.getStatus().equalsIgnoreCase("0")) {
                                updateReadStatusInDB(id, false,isReadReply);
                                setResult(RESULT_OK);
                            } else {
                                updateReadStatusInDB(id, true,isReadReply);
                                setResult(RESULT_OK);

                            }
                        }

                    }

                }

                @Override
                public void onError(VolleyError result) {
                    Log.e(TAG, "Error : " + result.toString());
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    //Sends reply to server
    private void sendReplyToServer(final String reply, final String conversationId) {
        try {
            JSONObject params = new JSONObject();
            params.put("TeacherID", MyApplication.getInstance().getFromSharedPreference("user_ID"));
            params.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            params.put("ConversationID", conversationId);
            params.put("Reply", reply);

            requestUtil.postData(BuildConfig.BASE_URL + "/conversation/SaveTeacherReplyForConversation", params, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    Gson gson = new Gson();
                    if (result != null) {
                        StatusResponse response = gson.fromJson(result.toString(), StatusResponse.class);
                        if (response != null) {
                            // Status "0" means the reply was saved: it is shown, stored locally as
                            // synced and reported with RESULT_OK. Any other status restores the
                            // input bar and shows the server's message, leaving the local row
                            // unchanged.
                            if (response.getStatus().equalsIgnoreCase("0")) {
                                showReplyOnUi(reply);
                                updateReplyInDB(reply, conversationId, false);
                                setResult(RESULT_OK);
                            } else {
                                relativeLayoutBtm.setVisibility(View.VISIBLE);
                                MyApplication.getInstance().showMessageDialog(response.getMessage(), ConversationDetailsActivity.this);
                            }
                        }
                    }
                }

                @Override
                public void onError(VolleyError result) {
                    Log.e(TAG, "Error : " + result.toString());
                    // Restoring the bar lets the user retry; the typed reply is still in the edit
                    // text, since nothing here clears it.
                    relativeLayoutBtm.setVisibility(View.VISIBLE);
                    MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_no_internet), ConversationDetailsActivity.this);
                }
            });

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    //Adds reply to view
    private void showReplyOnUi(String reply) {
        // Mirrors the replied state that bindData sets, using the current device time as the reply
        // time rather than a server value.
        relativeLayoutBtm.setVisibility(View.GONE);
        findViewById(R.id.repley_card).setVisibility(View.VISIBLE);
        textViewReplierReply.setText(reply);
        imageViewReplier.setImageDrawable(ContextCompat.getDrawable(ConversationDetailsActivity.this, R.drawable.teacher2));
        textViewReplierMsgTime.setText(GlobalFunctions.formatDate(getSeenDateConversation().toString(),"dd-MMM-yyyy hh:mm","dd MMM, yyyy hh:mm"));
    }


    //Gets current date
    private static String getSeenDateConversation() {
        // Uses the device clock with the default time zone and locale, a 12-hour hour field and an
        // AM/PM marker, and returns the formatted text.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm aaa");
        return simpleDateFormat.format(calendar.getTimeInMillis());
    }

    //Validates form
    private boolean validateFields() {
        // Whitespace-only text counts as empty: "   " trims to "" and fails, while " ok " passes.
        if (editTextReply.getText() != null) {
            return !editTextReply.getText().toString().trim().isEmpty();
        } else
            return false;
    }

    private void printLog(String msg) {
        // Logs at error level whatever the message.
        Log.e(TAG, msg);
    }


    //Updates read status in database
    private void updateReadStatusInDB(String id, boolean isNeedToSync,boolean isReadReply) {
        // Only the first row with this conversation ID is updated; if none exists, nothing is
        // saved and no result is set.
        List<ConversationDB> conversationDB = ConversationDB.find(ConversationDB.class, "conversation_id = ?", id);
        if (conversationDB != null && conversationDB.size() > 0) {
            ConversationDB conversationDBToUpdate = conversationDB.get(0);
            conversationDBToUpdate.setRead(true);
            conversationDBToUpdate.setNeedSync(isNeedToSync);
            Gson gson = new Gson();
            // The whole Conversation is stored as JSON in the data column, so flags change by
            // parsing, editing and re-serializing it; when the stored data parses to null, data
            // stays as it was while the read, sync and seen-date columns still change.
            Conversation conversationData = gson.fromJson(conversationDBToUpdate.getData(), Conversation.class);
            if (conversationData != null) {
                // isReadReply true is the sender's case and marks the reply as seen, while false
                // marks the original message as seen by the receiver.
                if(isReadReply) {
                    conversationData.setReadReply("YES");
                } else {
                    conversationData.setReadByReceiver("YES");
                }
                conversationDBToUpdate.setData(gson.toJson(conversationData));
            }
            conversationDBToUpdate.setSeenDate(DateUtils.getSeenDate());
            conversationDBToUpdate.save();
            setResult(RESULT_OK);
        }
    }

    //Updates reply status in database
    private void updateReplyInDB(String reply, String id, boolean isNeedToSync) {
        // Same first-row lookup as updateReadStatusInDB. Besides the replied column, the JSON gets
        // the reply text, RepliedByReceiver YES and the reply date, so a screen built from the
        // stored data shows the reply card.
        List<ConversationDB> conversationDB = ConversationDB.find(ConversationDB.class, "conversation_id = ?", id);
        if (conversationDB != null && conversationDB.size() > 0) {
            ConversationDB conversationDBToUpdate = conversationDB.get(0);
            conversationDBToUpdate.setReplied(true);
            conversationDBToUpdate.setNeedSync(isNeedToSync);
            Gson gson = new Gson();
            Conversation conversationData = gson.fromJson(conversationDBToUpdate.getData(), Conversation.class);
            if (conversationData != null) {
                conversationData.setReceiverReply(reply);
                conversationData.setRepliedByReceiver("YES");
                conversationData.setReplyDate(DateUtils.getSeenDate());
                conversationDBToUpdate.setData(gson.toJson(conversationData));
            }
            conversationDBToUpdate.setSeenDate(DateUtils.getSeenDate());
            conversationDBToUpdate.save();
            setResult(RESULT_OK);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the soft keyboard whenever the screen leaves the foreground.
        keyBoardHandler.hideKeyboard(true);
    }
}
