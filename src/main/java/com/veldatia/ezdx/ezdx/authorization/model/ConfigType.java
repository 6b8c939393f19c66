package com.veldatia.ezdx.ezdx.authorization.model;

/**
 * The level a configuration (EzdxConfig) applies to. Also the value of the searchCriteria query of
 * GET configs/search. Parsed by constant name, like Language.
 */
public enum ConfigType {
    DEFAULT,
    ORGANIZATION,
    FACILITY,
    CENTER
}
