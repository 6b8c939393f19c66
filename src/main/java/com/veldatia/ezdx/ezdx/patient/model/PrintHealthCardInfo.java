/*
 * Empty serializable type with no fields or methods.
 */
package com.veldatia.ezdx.ezdx.patient.model;

import java.io.Serializable;

public class PrintHealthCardInfo implements Serializable{
}
