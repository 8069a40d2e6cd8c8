/*
 * Interface with two methods taking one e and one returning a list of e.
 */
package com.alibaba.sdk.android.httpdns.b;

import j.d.b.a.b.d.e;

import java.util.List;

public interface f_2 {
    public void a(e event);


    public List<e> a();


    public void b(e event);
}
