package com.melnodex.common.callback;

public interface Callback<T> {

    Object call(Object p1, Object p2);
}
