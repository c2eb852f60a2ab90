package com.ss.union.game.sdk.ad.ylh;

public final class R {
}
