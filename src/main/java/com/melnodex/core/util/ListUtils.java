package com.melnodex.core.util;

import com.melnodex.common.func.Filter;

import java.util.List;

public class ListUtils {

    /** Index of the first item the filter accepts; -1 if none or the list is null. */
    public static <T> int indexOf(List<T> list, Filter<T> filter) {
        if (list == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (filter.accept(list.get(i))) {
                return i;
            }
        }
        return -1;
    }
}
