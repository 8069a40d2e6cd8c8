/*
 * One back-stack entry: the page class, its launch URI and extras, a state value, the live
 * PageActivity, and a holder from PageRegistry keyed by a random UUID. PageControlImpl sets and
 * clears the activity while the record stays on the stack, so the activity is null while the page
 * is frozen or destroyed.
 */
package com.lib.control;

import android.net.Uri;
import android.os.Bundle;

import app.control.PageHolder;
import app.control.PageRegistry;
import com.lib.control.page.PageActivity;

import java.util.UUID;

public class PageRecord {
    public final Class<? extends PageActivity> pageClass;

    public Uri uri;

    public Bundle extras;

    public State state;

    public PageActivity activity;

    public String uuid;

    public PageHolder cache;


    public PageRecord( Class<? extends PageActivity> pageClass) {
        this.pageClass = pageClass;

        this.state = State.uninit;

        // A random UUID gives every record its own holder, even when two records use the same page
        // class.
        this.uuid = UUID.randomUUID().toString();


        // The holder is created and then looked up, so cache is whatever PageRegistry returns for
        // this UUID.
        PageRegistry.getInstance().createHolder(this.uuid);
        this.cache = PageRegistry.getInstance().getHolder(this.uuid);


    }

    public void setState(State state) {
        this.state = state;
    }

    public Uri getUri() {
        return uri;
    }

    public Bundle getExtras() {
        return extras;
    }

    public State getState() {
        return state;
    }

    public PageActivity getActivity() {
        return activity;
    }

    public void setActivity(PageActivity activity) {
        this.activity = activity;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /**
     * Starts at uninit; PageControlImpl reads it to let stopped pages skip straight to destroy.
     */
    public enum State {
        uninit,

        created,

        started,

        resumed,

        saveInstanceState,

        paused,

        stopped,

        destroyed
    }
}
