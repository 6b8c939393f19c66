/*
 * Jackson deserializer that reads the current JSON value as a string and passes it to
 * DeviceType.fromString to obtain the DeviceType.
 */
package com.veldatia.ezdx.ezdx.utils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.veldatia.ezdx.ezdx.deviceConnection.model.DeviceType;

import java.io.IOException;

public class DeviceTypeDeserializer extends JsonDeserializer<DeviceType> {
    @Override
    public DeviceType deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        return DeviceType.fromString(p.getValueAsString());
    }
}
