// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.servicehelper.license;

import kd.bos.license.api.LicenseCheckResult;

/** The stand-in has no licence: the check always refuses. Nothing passes it. */
public class LicenseGrayServiceHelper {
    private static final String NO_LICENSE_MSG =
            "No licence: the stand-in platform does not license the application \"%s\".";

    public static LicenseCheckResult checkGrayLicense(String appId) {
        return new LicenseCheckResult(Boolean.FALSE, String.format(NO_LICENSE_MSG, appId));
    }
}
