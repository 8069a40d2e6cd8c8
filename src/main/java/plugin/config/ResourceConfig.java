package plugin.config;

import java.util.List;

/**
 * The resources that a plugin configuration lists for download: each with its name, address and
 * md5.
 */
public class ResourceConfig {

    public Data data;

    public static class Data {
        public List<Resource> resources;

        public static class Resource {
            public String name;
            public String url;
            public String md5;
        }
    }
}
