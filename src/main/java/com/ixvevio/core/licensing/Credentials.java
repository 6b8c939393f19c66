package com.ixvevio.core.licensing;

/**
 * Base of the licence checks of axes and series: the library draws axes and series only with an
 * installed licence. This build installs none and offers no way to install or make one, so the
 * check answers false and the gated drawing stays off.
 * <p>
 * The check needs no Context, never throws and is safe to call from any thread (it runs in
 * constructors).
 */
public class Credentials {

    /**
     * The licence in force; null while none is installed.
     */
    private static volatile Object installedLicense;

    public Credentials() {
    }

    /**
     * True only when a licence is installed.
     */
    protected boolean isLicenseValid() {
        return installedLicense != null;
    }
}
