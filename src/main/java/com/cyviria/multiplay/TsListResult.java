package com.cyviria.multiplay;

import java.util.ArrayList;
import java.util.List;

/**
 * The parsed native result: the stream items and whether playing (estimating) was on.
 */
public class TsListResult {
    private boolean playing;
    private List<TsItem> items = new ArrayList<>();

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public List<TsItem> getItems() {
        return items;
    }

    public void addItem(TsItem item) {
        items.add(item);
    }
}
