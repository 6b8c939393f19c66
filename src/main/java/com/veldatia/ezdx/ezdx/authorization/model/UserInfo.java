package com.veldatia.ezdx.ezdx.authorization.model;

import java.io.Serializable;

/**
 * Holder for the details read from a scanned identity QR code. QrScannerActivity creates one but
 * fills the Patient directly, so this type carries no fields yet.
 */
public class UserInfo implements Serializable {
}
