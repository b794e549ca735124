package com.melnodex.common.func;

public interface Filter<T> {

    boolean accept(T value);
}
