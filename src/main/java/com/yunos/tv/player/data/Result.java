/*
 * Generic serializable envelope holding a status code, success flag, message and typed payload.
 */
package com.yunos.tv.player.data;

import java.io.Serializable;

public class Result<T> implements Serializable {

    public static final long serialVersionUID = 1L;

    public int code;

    public boolean success;

    public String message;

    public T data;

}
