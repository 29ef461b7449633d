// Stands for the Muzei API's art-source service base: commands in, artwork published and kept.
package com.google.android.apps.muzei.api;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Base64;

public abstract class MuzeiArtSource extends Service {
    public static final String ACTION_HANDLE_COMMAND = "com.google.android.apps.muzei.api.action.HANDLE_COMMAND";
    public static final String EXTRA_COMMAND_ID = "com.google.android.apps.muzei.api.extra.COMMAND_ID";
    public static final int BUILTIN_COMMAND_ID_NEXT_ARTWORK = 1001;
    public static final int UPDATE_REASON_USER_NEXT = 1;
    public static final int UPDATE_REASON_SCHEDULED = 2;

    /** Sent by the alarm that scheduleUpdate sets. */
    static final String ACTION_SCHEDULED_UPDATE = "com.google.android.apps.muzei.api.action.SCHEDULED_UPDATE";

    private final String name;

    public MuzeiArtSource(String name) {
        this.name = name;
    }

    protected abstract void onUpdate(int reason);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_HANDLE_COMMAND.equals(intent.getAction())
                    && intent.getIntExtra(EXTRA_COMMAND_ID, 0) == BUILTIN_COMMAND_ID_NEXT_ARTWORK) {
                onUpdate(UPDATE_REASON_USER_NEXT);
            } else if (ACTION_SCHEDULED_UPDATE.equals(intent.getAction())) {
                onUpdate(UPDATE_REASON_SCHEDULED);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Keeps the artwork as this source's current one, where getCurrentArtwork reads it back. */
    protected final void publishArtwork(Artwork artwork) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(artwork.toBundle());
            // The artwork is only kept in this source's preferences in this stub; the library also
            // sends it on to the source's subscribers.
            getState().edit().putString("artwork", Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP)).commit();
        } finally {
            parcel.recycle();
        }
    }

    protected final Artwork getCurrentArtwork() {
        String saved = getState().getString("artwork", null);
        if (saved == null) {
            return null;
        }
        byte[] bytes = Base64.decode(saved, Base64.NO_WRAP);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Bundle bundle = parcel.readBundle(getClassLoader());
            return Artwork.fromBundle(bundle);
        } finally {
            parcel.recycle();
        }
    }

    /** Asks for onUpdate(UPDATE_REASON_SCHEDULED) at the given wall-clock time. */
    protected final void scheduleUpdate(long timeMillis) {
        Intent intent = new Intent(ACTION_SCHEDULED_UPDATE).setClass(this, getClass());
        PendingIntent operation = PendingIntent.getService(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, timeMillis, operation);
    }

    private SharedPreferences getState() {
        return getSharedPreferences("muzeiartsource_" + name, MODE_PRIVATE);
    }
}
