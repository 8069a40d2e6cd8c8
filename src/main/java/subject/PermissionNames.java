/*
 * Holds the write-external-storage permission name as a string constant.
 */
package subject;

public final class PermissionNames {
     public static final class Permissions{
         public static final String WRITE_EXTERNAL_STORAGE = "android.permission" +
                 ".WRITE_EXTERNAL_STORAGE";
    }
}
