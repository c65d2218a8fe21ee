package com.syvetra.posthouse.business.listener;

import com.syvetra.posthouse.business.entity.AccountBelong;

import java.util.ArrayList;

/**
 * Receives the accounts a scanned parcel can belong to. Screens that don't offer the choice keep
 * the empty default.
 */
public interface AccountBelongListener {
    default void setAccountBelongs(ArrayList<AccountBelong> accountBelongs) {
    }
}
