/*
 * Holds the Android permission string for writing external storage.
 */
package subject;

public final class PermissionConstants {

    public static final class StoragePermissions {
        public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    }

}
