/*
 * The account contract: a name, a status and a blocking registration.
 */
package com.torbedor.app.account.api;

/**
 * The signed-in account. Java, so that callers may write both {@code name} and {@code getName()}.
 */
public interface IAccount {

    /** Values of {@link #getStatus()}. */
    final class AccountStatus {
        /** No account on this device yet. */
        public static final int NONE = 0;
        /**
         * The status that isLogin checks for.
         */
        public static final int LOGIN = 1;

        /**
         * The constructor is private because AccountStatus only holds constants.
         */
        private AccountStatus() {
        }
    }

    /** The account's name; "" with no account. */
    String getName();

    int getStatus();

    /** Registers this device's account with the backend and stores it; blocks until done. */
    void register();
}
