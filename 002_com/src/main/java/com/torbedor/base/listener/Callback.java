package com.torbedor.base.listener;

/** The ad plugin's callback under the commercial facade's name; one type with ad.api's. */
public interface Callback extends com.torbedor.ad.api.Callback {
}
