/*
 * CBConfigManager fills one of these for each network it starts and passes it to that network's
 * init.
 */
package com.ss.union.game.sdk.ad.client_bidding.bean;

/** One entry of the app config's adn_apps: a network and the app id it knows the game by. */
public class CBAdnConfigBean {
    public String adn_name;
    public String adn_app_id;
    public boolean isOpenPersonalAds;
}
