package com.android.ttcjpaysdk.ttcjpayview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TTCJPayPwdEditTextTest {

    /** Keys as PasswordInputFragment joins them: each digit is appended to the password view. */
    @Test
    public void sixKeyboardDigitsReportTheFullPasswordOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final TTCJPayPwdEditText passwordView = new TTCJPayPwdEditText(activity, null);
        TTCJPayPwdKeyboardView keyboard = new TTCJPayPwdKeyboardView(activity, null);
        final List<String> reported = new ArrayList<>();
        passwordView.setOnTextInputListener(new TTCJPayPwdEditText.TextInputListener() {
            @Override
            public void onPasswordInputted(String password) {
                reported.add(password);
            }
        });
        keyboard.setOnKeyListener(new TTCJPayPwdKeyboardView.KeyboardListener() {
            @Override
            public void onInput(String key) {
                passwordView.append(key);
            }

            @Override
            public void onDelete() {
                String pwd = passwordView.getText().toString();
                passwordView.setText(pwd.substring(0, pwd.length() - 1));
            }
        });
        // Keys in rows of three: 1 2 3 / 4 5 6 / 7 8 9 / blank 0 delete.
        // 1 2 0 3 delete 3 9 blank 4, then a seventh digit (7) that the view refuses.
        int[][] presses = {{0, 0}, {0, 1}, {3, 1}, {0, 2}, {3, 2}, {0, 2}, {2, 2}, {3, 0}, {1, 0}, {2, 0}};
        for (int[] key : presses) {
            ((ViewGroup) keyboard.getChildAt(key[0])).getChildAt(key[1]).performClick();
        }
        assertEquals("120394", passwordView.getText().toString());
        assertEquals(1, reported.size());
        assertEquals("120394", reported.get(0));
    }
}
