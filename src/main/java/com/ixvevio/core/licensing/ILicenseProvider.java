package com.ixvevio.core.licensing;

/**
 * Checks the licence for an object of the library and records the result on it.
 */
public interface ILicenseProvider {

    void validate(Object obj);
}
