/*
 * Lists the five languages an EzdxConfig can select.
 */
package com.veldatia.ezdx.ezdx.authorization.model;

public enum Language {
    HINDI,
    BANGLA,
    ENGLISH,
    PORTUGESE,
    SPANISH

}
