/*
 * Lets each command handler read the transact Bundle, reply through the callback and return a
 * Bundle.
 */
package com.torbedor.shortplay.ad.business;

import android.os.Bundle;

import com.torbedor.base.listener.Callback;

/** Handles one kind of transact command sent to the ad plugin. */
public interface ICommand {
    Bundle parseCommand(Bundle input, Callback callback);
}
