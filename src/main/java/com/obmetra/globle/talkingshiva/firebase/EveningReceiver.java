package com.obmetra.globle.talkingshiva.firebase;

import com.obmetra.globle.talkingshiva.R;

/** Posts the 18:00 reminder through MorningReceiver's code. */
public class EveningReceiver extends MorningReceiver {

    @Override
    protected int getMessage() {
        // Also serves as the notification id and request code, so it must differ from the
        // morning's.
        return R.string.reminder_evening;
    }
}
