package com.lib.util.classToJson;

import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;

/**
 * An annotated object written to JSON and read back through the same parser.
 */
public class JsonAnnotationParserTest {

    public static class Child {
        @JsonAnnotation(name = "name", type = JsonAnnotation.Type.String)
        public String name;
    }

    public static class Parent {
        @JsonAnnotation(name = "child")
        public Child child;
    }

    @Test
    public void aNullObjectFieldIsReadBackAsNull() throws Exception {
        JsonAnnotationParser parser = new JsonAnnotationParser(null);

        Parent read = parser.fromJsonObject(new JSONObject(parser.toJsonString(new Parent())), Parent.class);

        assertNull(read.child);
    }
}
