/*
 * Picks a one-time code out of an incoming SMS while AppState.waitingForSms is set. The body is
 * rebuilt from all message parts, and only messages from one fixed sender are used. If the last
 * space-separated word is four characters long, it goes to AppState.codeListener and the flag is
 * cleared, so later messages are ignored. Below API 19 the PDUs are parsed by hand; newer versions
 * use the platform helper.
 */
package com.example.test.Classes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Log;

import com.example.test.AppState;

import java.util.regex.Pattern;

public class SmsListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String msg_from;

        // Both the action and the flag must match, or the broadcast is ignored.
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED") && AppState.waitingForSms) {
            if(android.os.Build.VERSION.SDK_INT < 19){
                String msg_body;
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    try {
                        Object[] pdu = (Object[])bundle.get("pdus");
                        // Each PDU is one part of a long message. The bodies are joined in order,
                        // and the sender is read from the first part.
                        SmsMessage[] msgs = new SmsMessage[pdu.length];
                        msg_body = "";
                        for (int i = 0; i < msgs.length; i++) {
                            msgs[i] = SmsMessage.createFromPdu((byte[])pdu[i]);
                            msg_body += msgs[i].getMessageBody();
                        }

                        msg_from = msgs[0].getDisplayOriginatingAddress();

                        if ("983003".equals(msg_from)) {
                            try {
                                Pattern p_code = Pattern.compile("[0-9]+");
                                // The code is the last word of the message.
                                String[] splits = msg_body.split(" ");
                                // For example, "Your code is 4821" gives "4821". A trailing space
                                // still works, because split drops trailing empty strings.
                                String code = splits[splits.length - 1];

                                // The word is tested only for length 4. If no listener is set, the
                                // flag stays on, so a later message can still deliver a code.
                                if (code.length() == 4 && AppState.codeListener != null) {
                                    AppState.codeListener.onCodeReceived(code);
                                    AppState.waitingForSms = false;
                                }
                            }
                            catch(Throwable t){
                                String e = t.getMessage();
                            }
                        }
                    } catch (Throwable e) {
                        String ee = e.getMessage();
                    }
                }
            }
            else {
                String msg_body = "";
                Log.i("fuck first", "wtf2");
                SmsMessage[] msgs = Telephony.Sms.Intents.getMessagesFromIntent(intent);

                SmsMessage sms = msgs[0];
                // A single part or a replacement message uses the display body; otherwise the raw
                // parts are joined.
                if (msgs.length == 1 || sms.isReplace()) {
                    msg_body = sms.getDisplayMessageBody();
                } else {
                    StringBuilder bodyText = new StringBuilder();
                    for (int i = 0; i < msgs.length; i++) {
                        bodyText.append(msgs[i].getMessageBody());
                    }
                    msg_body = bodyText.toString();
                }

                msg_from = sms.getDisplayOriginatingAddress();

                if (msg_from.equals("983003")) {
                    try {
                        String[] splits = msg_body.split(" ");
                        String code = splits[splits.length - 1];

                        if (code.length() == 4 && AppState.codeListener != null) {
                            AppState.codeListener.onCodeReceived(code);
                            AppState.waitingForSms = false;
                        }
                    }
                    catch(Throwable t){
                        String e = t.getMessage();
                    }
                }
            }

        }
    }
}
