/*
 * A Jackson deserializer that turns a JSON scalar into a Status by handing its text to
 * Status.fromString.
 */
package com.veldatia.ezdx.ezdx.utils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.veldatia.ezdx.ezdx.test.symptom.model.Status;

import java.io.IOException;

public class SymptomStatusDeserializer extends JsonDeserializer<Status> {
    @Override
    public Status deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        // getValueAsString yields the current token's text, and what happens to unknown text is
        // decided by fromString.
        return Status.fromString(p.getValueAsString());
    }
}
