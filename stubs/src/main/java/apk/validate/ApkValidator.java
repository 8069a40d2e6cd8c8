package apk.validate;

import com.quadarix.android.config.validate.ValidateInfo;

/**
 * Stand-in for the plugin framework's APK validator (signature, digest and CRC checks of a
 * downloaded plugin), which no registry serves. Without it nothing can be checked, so no plugin
 * passes and the caller keeps the plugins it has.
 */
public class ApkValidator {
    public static ValidateInfo.ValidateResult validate(ValidateInfo info) {
        return new ValidateInfo.ValidateResult(ValidateInfo.Type.UNAVAILABLE, "no apk validator");
    }
}
