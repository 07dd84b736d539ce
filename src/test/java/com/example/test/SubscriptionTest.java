package com.example.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsa.podpodak.R;
import com.example.standin.AppStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class SubscriptionTest extends AppTest {

    /** An SMS as the phone delivers it: one SMS-DELIVER PDU with a UCS-2 body. */
    static Intent sms(String sender, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // SMSC length 0, so no service-center address precedes the message.
        pdu.write(0);
        // First octet: message type SMS-DELIVER, with no more messages waiting.
        pdu.write(4);
        // The sender length counts digits, not octets.
        pdu.write(sender.length());
        // Type of address: unknown number type, ISDN numbering plan.
        pdu.write(0x81);
        for (int i = 0; i < sender.length(); i += 2)
            pdu.write((sender.charAt(i) - '0') | (i + 1 < sender.length() ? sender.charAt(i + 1) - '0' : 15) << 4);
        // Protocol id 0, data coding 8 for UCS-2, then the seven timestamp octets.
        pdu.writeBytes(new byte[] {0, 8, 0x62, 0x21, 0x21, 0x21, 0, 0, 0});
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // The user data length is in octets, two per character. "Your code is 5821" has 17
        // characters and gives 34.
        pdu.write(text.length);
        pdu.writeBytes(text);
        // The "format" extra makes the platform parse the PDUs as 3GPP messages.
        return new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu.toByteArray()}).putExtra("format", "3gpp");
    }

    static A_Subscription subscription() throws Exception {
        A_Menu menu = menu();
        menu.findViewById(R.id.IV_MBuy).performClick();
        // The intent is taken from the menu's own shadow, because the buy button starts the screen
        // from that activity.
        return (A_Subscription) AppStart.start(shadowOf(menu).getNextStartedActivity());
    }

    static void send(A_Subscription screen, String phone) throws Exception {
        ((EditText) screen.findViewById(R.id.ET_Phone)).setText(phone);
        screen.findViewById(R.id.BT_Send).performClick();
        // The app sets waitingForSms only after the send step goes through, so the PIN field and
        // the SMS listener are ready after this.
        await(() -> AppState.waitingForSms);
    }

    @Test
    public void unpaidTryIsRefusedWithItsMessageAfterThePinComesBySms() throws Exception {
        A_Subscription screen = subscription();
        send(screen, "09120000021");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ET_Pin).getVisibility());

        // The SMS comes from the sender the listener accepts and has a four-digit code, so the
        // code lands in the PIN field.
        RuntimeEnvironment.getApplication().sendBroadcast(sms("983003", "Your code is 5821"));
        AppStart.idle(100);
        assertEquals("5821", ((EditText) screen.findViewById(R.id.ET_Pin)).getText().toString());
        TextView message = screen.findViewById(R.id.TV_SMessage);
        await(() -> message.getText().length() > 0);
        assertEquals("کد وارد شده نامعتبر است", message.getText().toString());
        assertEquals(0, AppState.counter);
        // A refusal leaves the counter and the stored line at their starting values.
        assertEquals("0╚0", AppState.readLog());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void paidNumberIsConfirmedAndStored() throws Exception {
        String reference = server.markPaid("09120000022");
        A_Subscription screen = subscription();
        send(screen, "09120000022");
        ((EditText) screen.findViewById(R.id.ET_Pin)).setText("1111");
        screen.findViewById(R.id.BT_Confirm).performClick();
        // On success the screen closes itself; the test waits for that before checking state.
        await(screen::isFinishing);
        assertEquals(1, AppState.counter);
        assertEquals("09120000022╚" + reference, AppState.readLog());
    }

    @Test
    public void smsListenerTakesOnlyAFourDigitCodeFromTheService() throws Exception {
        String[] received = new String[1];
        AppState.setCodeListener(code -> received[0] = code);
        AppState.waitingForSms = true;
        // A four-digit code from another sender is ignored.
        RuntimeEnvironment.getApplication().sendBroadcast(sms("983004", "Your code is 1234"));
        // A five-digit code from the right sender is also ignored, so waitingForSms stays true.
        RuntimeEnvironment.getApplication().sendBroadcast(sms("983003", "Your code is 12345"));
        AppStart.idle(100);
        assertEquals(null, received[0]);
        assertTrue(AppState.waitingForSms);

        RuntimeEnvironment.getApplication().sendBroadcast(sms("983003", "Your code is 1234"));
        AppStart.idle(100);
        assertEquals("1234", received[0]);
        assertFalse(AppState.waitingForSms);
    }

    @Test
    public void isValidResponseKeepsTheMessageOfARefusal() {
        // Status "0" is the only success here, and it clears lastMessage to an empty string.
        assertTrue(AppState.isValidResponse("0"));
        assertEquals("", AppState.lastMessage);
        // Each refusal code stores its own message. Unlisted codes such as "2" get a message that
        // starts with a fixed prefix.
        assertFalse(AppState.isValidResponse("SVC0001"));
        assertEquals("خطا در سرویس، لطفاً مجدداً تلاش کنید.", AppState.lastMessage);
        assertFalse(AppState.isValidResponse("2"));
        assertTrue(AppState.lastMessage.startsWith("ورودی نامعتبر"));
        assertFalse(AppState.isValidResponse("POL0501"));
        assertEquals("میزان اعتبار شما برای خرید کافی نیست!", AppState.lastMessage);
        assertFalse(AppState.isValidResponse("EXCEPTION"));
        assertEquals("خطای نامشخص!", AppState.lastMessage);
    }
}
