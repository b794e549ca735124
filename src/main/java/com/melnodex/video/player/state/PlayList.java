/*
 * Holds a playlist's songs plus a cursor index, where -1 means no current item, and moves that
 * cursor in setIndex, next, previous and removeById. currentItem is a separate item set by the
 * constructors, read by getCurrentMvId and isSameAs, while getCurrent and getCurrentItemId read
 * the item at the cursor. The play mode only changes how next advances.
 */
package com.melnodex.video.player.state;

import com.melnodex.base.log.Logger;
import com.melnodex.video.model.SongItem;
import com.melnodex.video.model.SongList;

import java.util.List;

public class PlayList extends SongList<SongItem> {

    private static final long serialVersionUID = 1L;

    public SongItem currentItem;

    private int index = -1;

    public PlayList(SongItem item) {
        currentItem = item;
    }

    public PlayList(SongItem item, List<SongItem> list, int selectedIndex) {
        clear();
        currentItem = item;
        addAll(list);
        setIndex(selectedIndex);
    }

    @Override
    public String getTitle() {
        SongItem item = getCurrent();
        return item == null ? "" : item.title;
    }

    public int getCurrentMvId() {
        return currentItem == null ? 0 : currentItem.tableId;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Out-of-range positions fall back to 0, or -1 on an empty list; with 3 items, position 5 sets
     * 0.
     */
    public void setIndex(int position) {

        if (isValidIndex(position)) {
            index = position;
        } else {
            if (size() == 0) {
                index = -1;
            } else {
                index = 0;
            }
        }
        Logger.info("HistoryDataMgr", "setIndex::" + position);
    }

    private boolean isValidIndex(int position) {
        return position >= 0 && position < size();
    }

    public int getCurrentItemId() {
        SongItem item = getCurrent();
        return item == null ? -1 : item.tableId;
    }

    public boolean hasCurrent() {
        return isValidIndex(index);
    }

    public SongItem getCurrent() {
        return isValidIndex(index) ? get(index) : null;
    }

    private PlayMode playMode = PlayMode.ORDER;

    public void setPlayMode(PlayMode playMode) {
        this.playMode = playMode;
    }

    public PlayMode getPlayMode(PlayMode playMode) {
        return this.playMode;
    }

    /**
     * Equal when both currentItems are null or share a tableId, sizes match, and each position
     * holds non-null items with the same tableId in order.
     */
    public boolean isSameAs(PlayList playList) {
        if (playList == null)
            return false;

        if (playList.currentItem != null && currentItem != null) {
            if (playList.currentItem.tableId != currentItem.tableId) {
                return false;
            }
        } else if (playList.currentItem == null && currentItem == null) {
            ;
        } else {
            return false;
        }
        if (size() != playList.size()) {
            return false;
        }

        for (int i = 0; i < size(); ++i) {
            if (get(i) == null || playList.get(i) == null) {
                return false;
            }
            if (get(i).tableId != playList.get(i).tableId) {
                return false;
            }
        }

        return true;
    }

    /**
     * CIRCLE and ORDER both wrap: with 3 items, index 2 becomes 0 and -1 becomes 0; an empty list
     * returns null without moving.
     */
    public SongItem next() {
        SongItem item;
        int item_size = size();
        if (item_size == 0) {
            item = null;
        } else {
            switch (playMode) {
                case CIRCLE:
                    index = ++index % item_size;
                    break;
                case ORDER:
                    index = ++index % item_size;
                    break;
                case SINGLE:
                    // A cursor still at -1 after items were appended starts at the first item.
                    index = Math.max(index, 0);
                    break;
            }
            item = get(index);
        }
        return item;
    }

    /**
     * Returns null without moving at index 0 or on an empty list; otherwise steps back one, so
     * from -1 with 3 items it lands on 1.
     */
    public SongItem previous() {
        SongItem item;
        int item_size = size();
        if (index == 0 || item_size == 0) {
            item = null;
        } else {
            index = (index + item_size - 1) % item_size;
            item = get(index);
        }
        return item;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public boolean isFirst() {
        return index == 0;
    }

    /**
     * An empty list counts as being at its last item.
     */
    public boolean isLast() {
        return size() == 0 || index == size() - 1;
    }

    /**
     * Removes only the first match; if it sat at or before the cursor, the cursor steps back one
     * but not below 0, so with index 2 removing position 1 keeps the same item current. Returning
     * at once ends the loop over the changed list.
     */
    public void removeById(int id) {
        if (size() == 0)
            return;

        int i = 0;
        for (SongItem item : this) {
            if (item.tableId == id) {
                remove(item);
                if (i <= index) {
                    index = Math.max(0, index - 1);
                }
                return;
            }
            i++;
        }
    }
}
