/*
 * Checks that the deserializer maps a server's test name to its TestName whatever its case, and
 * maps any name it doesn't know to UNKNOWN.
 */
package com.veldatia.ezdx.ezdx.utils;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.veldatia.ezdx.ezdx.visit.model.TestName;

import org.junit.Test;

public class TestNameDeserializerTest {

    /**
     * Registering the deserializer in a module makes this mapper's readValue calls for TestName go
     * through it.
     */
    private final ObjectMapper mapper = new ObjectMapper()
            .registerModule(new SimpleModule().addDeserializer(TestName.class, new TestNameDeserializer()));

    @Test
    public void mapsServerNamesIgnoringCaseAndUnknownOnesToUnknown() throws Exception {
        assertEquals(TestName.HEP_B, mapper.readValue("\"hep_b\"", TestName.class));
        assertEquals(TestName.UNKNOWN, mapper.readValue("\"no-such-test\"", TestName.class));
    }
}
