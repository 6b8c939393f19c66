package com.veldatia.ezdx.ezdx.utils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.veldatia.ezdx.ezdx.visit.model.TestType;

import java.io.IOException;

public class TestTypeDeserializer extends JsonDeserializer<TestType> {
    @Override
    public TestType deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        return TestType.fromString(p.getValueAsString());
    }
}
