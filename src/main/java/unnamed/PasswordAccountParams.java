/*
 * Account request parameters with an added password field, null by default.
 */
package unnamed;

public class PasswordAccountParams extends AccountRequestParams {
    public String password = null;
}
