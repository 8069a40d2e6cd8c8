/*
 * Adds a bindToken field, null by default, to the shared authentication parameters.
 */
package app.authen.request;

/**
 * 类：BindParam
 */

public class BindParam extends BaseAuthenParam {
    public String bindToken = null;
}
