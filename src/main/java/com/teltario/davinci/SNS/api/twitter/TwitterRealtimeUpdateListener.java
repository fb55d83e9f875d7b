/*
 * Base class for receivers of the events TwitterApi relays from its user stream. Every method is
 * an empty default, so a subclass overrides only the events it needs.
 */
package com.teltario.davinci.SNS.api.twitter;

import twitter4j.Status;
import twitter4j.StatusDeletionNotice;
import twitter4j.User;

public abstract class TwitterRealtimeUpdateListener {
    public void onStatus(Status status) {
    }

    public void onDeletionNotice(StatusDeletionNotice statusDeletionNotice) {
    }

    public void onFavorite(User source, User target, Status favoritedStatus) {
    }

    public void onUnfavorite(User source, User target, Status unfollowedStatus) {
    }
}
