/*
 * Lists the two urine test names, PROTIEN and GLUCOSE, in declaration order.
 */
package com.veldatia.ezdx.ezdx.test.urtBasedTest.model;

public enum  UrineTestName {
    PROTIEN,
    GLUCOSE;
}
