/*
 * Lists the stored notifications newest first as title and content rows in one column, then marks
 * them all as read. The list is loaded once in onCreate, so it does not refresh while the screen
 * stays open.
 */
package com.image.finder.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.image.finder.adapter.AdapterList;
import com.image.finder.data.ThisApp;
import com.image.finder.databinding.FragmentListBinding;
import com.image.finder.room.table.EntityNotification;

public class ActivityNotification extends AppCompatActivity {

    public static void navigate(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityNotification.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentListBinding bind = FragmentListBinding.inflate(getLayoutInflater());
        setContentView(bind.getRoot());
        // The list is read before the update below, so the entities shown still carry their unread
        // state.
        AdapterList.<EntityNotification>rows(n -> n.title, n -> n.content).attach(bind, 1).show(bind, ThisApp.dao().getAllNotification());
        // seen now, so the badge of the main screen hides
        ThisApp.dao().setAllNotificationRead();
    }
}
