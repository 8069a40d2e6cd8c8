package stubs.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;

/**
 * Stand-in for the set-top box's own Android framework: the hidden members that its build adds to
 * PackageManager (installPackage with an IPackageInstallObserver), ConnectivityManager
 * (getBPlaneIpAddr, the box's second network plane) and RecoverySystem (the five-argument
 * bootCommand), which Android's API does not have. A plain device has none of them: a silent
 * install is refused, there is no B-plane address and no recovery command is written.
 */
public final class SetTopBoxFramework {

    /** PackageManager.INSTALL_FAILED_INTERNAL_ERROR, as the box's installer reports a refusal. */
    public static final int INSTALL_FAILED_INTERNAL_ERROR = -110;

    private SetTopBoxFramework() {
    }

    /** The box framework's IPackageInstallObserver: told the outcome of an install. */
    public abstract static class PackageInstallObserver {
        public abstract void packageInstalled(String packageName, int returnCode);
    }

    /** PackageManager.installPackage(Uri, IPackageInstallObserver, int, String). */
    public static void installPackage(PackageManager pm, Uri packageUri, PackageInstallObserver observer,
                                      int flags, String installerPackageName) {
        if (observer != null) {
            observer.packageInstalled(null, INSTALL_FAILED_INTERNAL_ERROR);
        }
    }

    /** ConnectivityManager.getBPlaneIpAddr(): no B-plane network on a plain device. */
    public static String getBPlaneIpAddr(ConnectivityManager conMgr) {
        return null;
    }

    /** RecoverySystem.bootCommand(Context, String, boolean, boolean, boolean): no recovery here. */
    public static void bootCommand(Context context, String arg, boolean reboot, boolean wipeData,
                                   boolean wipeCache) {
    }
}
