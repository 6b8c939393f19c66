package com.veldatia.ezdx.ezdx.authorization.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of GET configs/search: the configurations found for a facility, newest last.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfigResponse implements Serializable {

    private List<EzdxConfig> configs;
    private int count;

    public List<EzdxConfig> getConfigs() {
        return configs;
    }

    public void setConfigs(List<EzdxConfig> configs) {
        this.configs = configs;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The configuration to use: the last one in the list, or null when there is none.
     */
    @JsonIgnore
    public EzdxConfig getConfiguration() {
        if (configs == null || configs.isEmpty()) {
            return null;
        }
        return configs.get(configs.size() - 1);
    }
}
