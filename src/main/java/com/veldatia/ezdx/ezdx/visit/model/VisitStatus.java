/*
 * Lists the two states a Visit's status can take: open and closed.
 */
package com.veldatia.ezdx.ezdx.visit.model;

public enum VisitStatus {
    OPEN,
    CLOSED
}
