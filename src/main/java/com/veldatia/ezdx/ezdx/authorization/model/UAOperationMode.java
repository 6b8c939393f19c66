package com.veldatia.ezdx.ezdx.authorization.model;

/**
 * Operation modes: create, update or read.
 */

public enum UAOperationMode {
    /**
     * Declaration order fixes ordinal() values and the order of values().
     */
    CREATE,
    UPDATE,
    READ
}
