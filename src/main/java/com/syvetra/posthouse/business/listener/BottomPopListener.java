package com.syvetra.posthouse.business.listener;

import com.syvetra.posthouse.business.entity.BottomPopItem;

import java.util.ArrayList;

/**
 * Receives the entries (the station's brands) of the bottom pick list.
 */
public interface BottomPopListener {
    void setBottomPopItems(ArrayList<BottomPopItem> items);
}
