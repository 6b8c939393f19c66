/*
 * A Jackson deserializer that reads a JSON scalar as text and converts it to a TestName via
 * TestName.fromString.
 */
package com.veldatia.ezdx.ezdx.utils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.veldatia.ezdx.ezdx.visit.model.TestName;

import java.io.IOException;

public class TestNameDeserializer extends JsonDeserializer<TestName> {
    @Override
    public TestName deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        // How unmatched or missing text is treated depends entirely on TestName.fromString.
        return TestName.fromString(p.getValueAsString());
    }
}
