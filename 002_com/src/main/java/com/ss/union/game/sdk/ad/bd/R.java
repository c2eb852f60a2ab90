package com.ss.union.game.sdk.ad.bd;

public final class R {
}
