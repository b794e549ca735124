/*
 * An ArrayList of items that carries paging state (whether more pages exist, a total and a title),
 * with helpers to append a page and drop matching items.
 */
package com.melnodex.video.model;

import com.melnodex.common.func.Filter;

import java.util.ArrayList;

public class SongList<T> extends ArrayList<T> {

    private static final long serialVersionUID = 1L;

    private boolean hasMore = false;

	private int total = 0;

	private String title;
	
    public SongList(){
        
    }

	public void setTotal(int total) {
		this.total = total;
	}

	public int getTotal() {
		return total;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public boolean hasMore() {
		return hasMore;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
	
    @Override
    public boolean isEmpty(){
        return size()==0;        
    }
	
    public void removeMatching(Filter<T> filter){
        if(size()==0)
            return;
        int index = 0;
        // The index advances only when an item is kept, so the next item, shifted into place by a
        // removal, is checked too; for example, removing b from [a,b,b,c] leaves [a,c]. A null
        // filter removes nothing.
        while(index < size()){
            T item = get(index);
            if(filter!=null && filter.accept(item)){
                remove(index);
            }else{
                index++;
            }
        }       
    }
    
    public void appendAll(SongList<T> list){
        if(list != null){
            addAll(list);
            // hasMore follows the appended page, while total is not changed.
            hasMore = list.hasMore;
        }
    }
    
    public void appendAllWithFlag(SongList<T> list, boolean hasMore){
        if(list != null){
            addAll(list);
            this.hasMore = hasMore;
        }
    }

}
