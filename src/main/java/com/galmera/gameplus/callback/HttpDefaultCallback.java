/*
 * Finds T at runtime from the subclass's superclass type argument, so it needs a direct subclass
 * with a concrete T.
 */
package com.galmera.gameplus.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 以匿名子类使用：new HttpDefaultCallback&lt;T&gt;(){...}，由子类的泛型参数得到响应实体类型
 */
public abstract class HttpDefaultCallback<T> implements AbstractHttpCallback<T> {

    @Override
    public Type getGenericType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
