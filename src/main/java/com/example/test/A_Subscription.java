/*
 * Drives a two-step purchase through SubscriptionClient, whose answers come back as local
 * broadcasts with a "res" extra. Tapping Send stores the phone number and requests a PIN, and a
 * valid "subAn" answer reveals the PIN field and the confirm button. confirm() then sends the
 * phone and PIN, and it runs either from the button or from the AppState code listener when an SMS
 * code arrives. A valid "conAn" answer saves the log line, sets AppState.counter to 1 and closes
 * the screen. Any invalid answer shows AppState.lastMessage instead.
 */
package com.example.test;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsa.podpodak.R;
import com.example.test.Classes.SubscriptionClient;

/**
 * Buys the subscription: the phone number is sent, then the PIN that comes by SMS (filled in by
 * SmsListener, or typed) is confirmed, and the reference code is stored as "phone╚code".
 */
public class A_Subscription extends Activity {
    EditText phoneText;
    EditText pinText;
    Button confirmButton;
    TextView messageText;
    /**
     * Set only when Send is tapped and read later by confirm and confirmReceiver; until then it is
     * null.
     */
    String phone;

    BroadcastReceiver subscribeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppState.isValidResponse(intent.getStringExtra("res"))) {
                messageText.setText("");
                pinText.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                // Marks that a PIN by SMS is now expected, and this happens only after the server
                // has accepted the phone number.
                AppState.waitingForSms = true;
            } else {
                messageText.setText(AppState.lastMessage);
            }
        }
    };

    BroadcastReceiver confirmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra("res");
            if (AppState.isValidResponse(code)) {
                AppState.writeLog(phone + "╚" + code);
                // Counter 1 is the state the menu and player treat as subscribed: the tests set it
                // to let locked stories open the player instead of this screen.
                AppState.counter = 1;
                finish();
            } else {
                messageText.setText(AppState.lastMessage);
            }
        }
    };

    /**
     * This is shared by the confirm button and the SMS code listener, so both send the same phone
     * field together with whatever the PIN field holds.
     */
    public void confirm() {
        SubscriptionClient.confirm(phone, pinText.getText().toString(), this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a_subscription);

        phoneText = (EditText) findViewById(R.id.ET_Phone);
        pinText = (EditText) findViewById(R.id.ET_Pin);
        confirmButton = (Button) findViewById(R.id.BT_Confirm);
        messageText = (TextView) findViewById(R.id.TV_SMessage);
        messageText.setTypeface(AppState.typeface);

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        // Both receivers are registered before any button can send a request, so no answer can
        // arrive unheard.
        manager.registerReceiver(subscribeReceiver, new IntentFilter("subAn"));
        manager.registerReceiver(confirmReceiver, new IntentFilter("conAn"));

        // An incoming code is written into the PIN field and confirmed at once, with no tap
        // needed.
        AppState.setCodeListener(new AppState.CodeListener() {
            @Override
            public void onCodeReceived(String code) {
                pinText.setText(code);
                confirm();
            }
        });

        findViewById(R.id.BT_Send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is captured at send time, so editing the field afterwards does not
                // change what confirm sends.
                phone = phoneText.getText().toString();
                SubscriptionClient.subscribe(phone, A_Subscription.this);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        // Each receiver registered in onCreate is removed here, so later broadcasts no longer
        // reach a destroyed activity.
        manager.unregisterReceiver(subscribeReceiver);
        manager.unregisterReceiver(confirmReceiver);
    }
}
