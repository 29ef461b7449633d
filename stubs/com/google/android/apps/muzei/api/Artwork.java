// Stands for the Muzei API's artwork: what an art source publishes.
package com.google.android.apps.muzei.api;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Immutable value made through Builder, which takes any field, null included, without checks;
 * toBundle and fromBundle carry the five fields under fixed keys.
 */
public class Artwork {
    private final String title;
    private final String byline;
    private final Uri imageUri;
    private final String token;
    private final Intent viewIntent;

    private Artwork(String title, String byline, Uri imageUri, String token, Intent viewIntent) {
        this.title = title;
        this.byline = byline;
        this.imageUri = imageUri;
        this.token = token;
        this.viewIntent = viewIntent;
    }

    public String getTitle() {
        return title;
    }

    public String getByline() {
        return byline;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public String getToken() {
        return token;
    }

    public Intent getViewIntent() {
        return viewIntent;
    }

    Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("byline", byline);
        bundle.putParcelable("imageUri", imageUri);
        bundle.putString("token", token);
        bundle.putParcelable("viewIntent", viewIntent);
        return bundle;
    }

    static Artwork fromBundle(Bundle bundle) {
        return new Artwork(bundle.getString("title"), bundle.getString("byline"),
                (Uri) bundle.getParcelable("imageUri"), bundle.getString("token"),
                (Intent) bundle.getParcelable("viewIntent"));
    }

    public static class Builder {
        private String title;
        private String byline;
        private Uri imageUri;
        private String token;
        private Intent viewIntent;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder byline(String byline) {
            this.byline = byline;
            return this;
        }

        public Builder imageUri(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder viewIntent(Intent viewIntent) {
            this.viewIntent = viewIntent;
            return this;
        }

        public Artwork build() {
            return new Artwork(title, byline, imageUri, token, viewIntent);
        }
    }
}
