/*
 * Declares an empty class that holds no state and defines no behavior.
 */
package com.veldatia.ezdx.ezdx.deviceConnection.BluetoothUtils;

public class DiagnosticPodView {
}
