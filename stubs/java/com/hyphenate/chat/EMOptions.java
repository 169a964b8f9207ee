/*
 * Plain stand-in for the Easemob IM SDK (no server; messages kept in memory).
 * EMOptions: the settings handed to EMClient.init. With no server there is nothing to set.
 */
package com.hyphenate.chat;

public class EMOptions {
}
