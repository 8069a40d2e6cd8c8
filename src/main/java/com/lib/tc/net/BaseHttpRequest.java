/*
 * Adds nothing to IHttpRequest; it only gives that contract another name.
 */
package com.lib.tc.net;

abstract public interface BaseHttpRequest extends IHttpRequest{
}
