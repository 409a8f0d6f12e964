/*
 * Declares a pair of calls to take a state snapshot of type T and restore it.
 */
package com.renterio.everybody.rest.volley.volleyextensions;

interface Restorable <T> {
    public T save();

    public void restore(T data);
}
